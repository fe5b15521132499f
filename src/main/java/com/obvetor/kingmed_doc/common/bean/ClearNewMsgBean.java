/*
 * Declares no members, so only BaseResponseBean's mapping applies here.
 */
package com.obvetor.kingmed_doc.common.bean;

public class ClearNewMsgBean extends BaseResponseBean {

}
