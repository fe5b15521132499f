/*
 * Binds the DATA of a chat-message push with Jackson: the content, its type and a voice length.
 * All three are strings, so a missing key stays null. JsonRequest.messageJson writes the same
 * three keys, so a message sent that way reads back into this bean.
 */
package com.ks.gopush.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * DATA of a "MESSAGE" push: one chat message.
 */
public class MessageBean implements Serializable {
    /**
     * Kept apart from the other push beans' ids; changing it stops earlier serialized copies from
     * being read.
     */
    private static final long serialVersionUID = -7825824232455743330L;
    /**
     * 消息内容: the text, or the file URL of a picture or voice
     */
    @JsonProperty("MESSAGE")
    private String MESSAGE;
    /**
     * 消息类型: TEXT, PICTURE or VOICE
     */
    @JsonProperty("MESSAGE_TYPE")
    private String MESSAGE_TYPE;
    /**
     * 语音时长 (ms), empty for other types
     */
    @JsonProperty("VOICETIME")
    private String VOICETIME;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getMESSAGE_TYPE() {
        return MESSAGE_TYPE;
    }

    public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
        this.MESSAGE_TYPE = MESSAGE_TYPE;
    }

    public String getVOICETIME() {
        return VOICETIME;
    }

    public void setVOICETIME(String VOICETIME) {
        this.VOICETIME = VOICETIME;
    }
}
