package com.obvetor.kingmed_doc.common.bean;

/**
 * 验证IMUser响应
 * 
 */
public class ValidateIMUserBean extends BaseResponseBean {

}
