/*
 * No own fields; this reply type relies entirely on BaseResponseBean.
 */
package com.obvetor.kingmed_doc.common.bean;

public class FinishDialogBean extends BaseResponseBean {

}
