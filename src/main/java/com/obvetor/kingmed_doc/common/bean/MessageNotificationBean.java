package com.obvetor.kingmed_doc.common.bean;

/**
 * 消息通知
 * 
 *
 */
public class MessageNotificationBean extends BaseResponseBean {
}
