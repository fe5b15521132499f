/*
 * Binds one push with Jackson: the message body under "msg" and the server's message id under
 * "mid". The id is a primitive long, so a push without "mid" reads as 0.
 */
package com.ks.gopush.cli;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One pushed message: {"msg":{MSGBean}, "mid":long, "gid":long}, online or offline.
 */
public class PUSHMESSAGE implements Serializable {
    /**
     * Fixed so serialized copies can still be read after the class changes; the push beans use the
     * next ids in the same run.
     */
    private static final long serialVersionUID = -7825824232455743329L;
    /**
     * 消息内容
     */
    @JsonProperty("msg")
    private MSGBean msg;
    /**
     * 服务端消息id
     */
    @JsonProperty("mid")
    private long mid;

    public PUSHMESSAGE() {
    }

    public MSGBean getMsg() {
        return msg;
    }

    public void setMsg(MSGBean msg) {
        this.msg = msg;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }
}
