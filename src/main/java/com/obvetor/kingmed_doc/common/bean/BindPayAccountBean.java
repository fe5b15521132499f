package com.obvetor.kingmed_doc.common.bean;

/**
 * 绑定支付账号
 **/
public class BindPayAccountBean extends BaseResponseBean {
}
