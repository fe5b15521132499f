package com.obvetor.kingmed_doc.common.bean;

/**
 * 帐号登出
 * 
 */
public class LogoutBean extends BaseResponseBean {

}
