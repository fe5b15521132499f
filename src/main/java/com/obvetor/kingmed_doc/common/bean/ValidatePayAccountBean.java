package com.obvetor.kingmed_doc.common.bean;

/**
 * 验证充值账户
 */
public class ValidatePayAccountBean extends BaseResponseBean {

}
