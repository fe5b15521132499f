package com.obvetor.kingmed_doc.common.bean;

/**
 * 绑定医院账号结果Bean
 */
public class BindHsptAcctBean extends BaseResponseBean {
}
