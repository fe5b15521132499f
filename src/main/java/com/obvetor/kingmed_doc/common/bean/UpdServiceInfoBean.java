package com.obvetor.kingmed_doc.common.bean;

/*
 * 修改服务设置
 */

public class UpdServiceInfoBean extends BaseResponseBean {

}
