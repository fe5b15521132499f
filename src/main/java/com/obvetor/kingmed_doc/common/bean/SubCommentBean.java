package com.obvetor.kingmed_doc.common.bean;

/**
 * 提交评论结果
 *
 */
public class SubCommentBean extends BaseResponseBean {

}
