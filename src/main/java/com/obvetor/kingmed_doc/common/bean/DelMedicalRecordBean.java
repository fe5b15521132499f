package com.obvetor.kingmed_doc.common.bean;

/**
 * 删除病历档案
 **/
public class DelMedicalRecordBean extends BaseResponseBean {
}
