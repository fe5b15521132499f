package com.obvetor.kingmed_doc.common.bean;

/**
 * 手动结束回话
 * 
 *
 */
public class PatientFinishDialogBean extends BaseResponseBean {
}
