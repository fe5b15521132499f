package com.obvetor.kingmed_doc.common.bean;

/**
 * 删除受托患者
 */
public class DelPatientBean extends BaseResponseBean {
}
