/*
 * Maps the offline-message reply: RESULT holds the status and the DATA array becomes the
 * PushMessage list. offlinemsg uses that list only when RESULT is SUCCESS and the list is not
 * null.
 */
package com.ks.gopush.cli;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMessageBean implements Serializable {
	private static final long serialVersionUID = -7825824232675746628L;
	/**
     * 返回状态
     */
    @JsonProperty("RESULT")
    private String RESULT;

    @JsonProperty("DATA")
    private ArrayList<PUSHMESSAGE> PushMessage;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public ArrayList<PUSHMESSAGE> getPushMessage() {
		return PushMessage;
	}

	public void setPushMessage(ArrayList<PUSHMESSAGE> pushMessage) {
		PushMessage = pushMessage;
	}
}
