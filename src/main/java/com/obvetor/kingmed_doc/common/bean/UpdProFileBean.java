package com.obvetor.kingmed_doc.common.bean;

/**
 * 修改资料结果
 *
 */
public class UpdProFileBean extends BaseResponseBean {

}
