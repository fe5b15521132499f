/*
 * Empty subclass; the reply is read only through BaseResponseBean's fields.
 */
package com.obvetor.kingmed_doc.common.bean;

public class ChgDialogFavStatBean extends BaseResponseBean {

}
