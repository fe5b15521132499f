package com.obvetor.kingmed_doc.common.bean;

/**
 * 用户等级经验值
 * 
 *
 */
public class PationRankDialogBean extends BaseResponseBean {

}
