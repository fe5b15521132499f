/*
 * Holds one chat message for local use: sender id, text, type, voice length, send time, avatar
 * values and two flags. It carries no JSON annotations, so it is filled by its constructors or
 * setters, and it implements Serializable with a fixed serialVersionUID.
 */
package com.obvetor.kingmed_doc.common.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	/**
	 * Fixed at 1L so serialized copies stay readable after compatible field changes; incompatible
	 * type changes still fail on read.
	 */
	private static final long serialVersionUID = 1L;
	private String MESSAGE_TYPE;
	private String CLIENTID;
	private String MESSAGE;
	private String VOICETIME;
	private int protrait;
	private String userIcon;
	/**
	 * A plain long with no unit fixed here; its meaning is set by whoever builds the message.
	 */
	private long MESSAGE_TIME;
	private boolean state;
	private boolean isload;
	
	
	public MessageInfo() {
		super();
	}

	/**
	 * Parameter order differs from field order: CLIENTID, MESSAGE, then MESSAGE_TYPE, and userIcon
	 * comes after MESSAGE_TIME, so callers passing strings by position must follow this signature.
	 */
	public MessageInfo(String CLIENTID, String MESSAGE, String MESSAGE_TYPE, int protrait,
					   String VOICETIME, long MESSAGE_TIME,String userIcon,boolean state, boolean isload) {
		super();
		this.MESSAGE_TYPE = MESSAGE_TYPE;
		this.CLIENTID = CLIENTID;
		this.MESSAGE = MESSAGE;
		this.VOICETIME = VOICETIME;
		this.protrait = protrait;
		this.userIcon = userIcon;
		this.MESSAGE_TIME = MESSAGE_TIME;
		this.state = state;
		this.isload = isload;
	}

	public boolean isIsload() {
		return isload;
	}
	public void setIsload(boolean isload) {
		this.isload = isload;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public long getMESSAGE_TIME() {
		return MESSAGE_TIME;
	}

	public void setMESSAGE_TIME(long mESSAGE_TIME) {
		MESSAGE_TIME = mESSAGE_TIME;
	}

	public String getVOICETIME() {
		return VOICETIME;
	}

	public void setVOICETIME(String vOICETIME) {
		VOICETIME = vOICETIME;
	}

	public String getMESSAGE_TYPE() {
		return MESSAGE_TYPE;
	}

	public void setMESSAGE_TYPE(String mESSAGE_TYPE) {
		MESSAGE_TYPE = mESSAGE_TYPE;
	}

	public String getCLIENTID() {
		return CLIENTID;
	}

	public void setCLIENTID(String cLIENTID) {
		CLIENTID = cLIENTID;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

	public int getProtrait() {
		return protrait;
	}

	public void setProtrait(int protrait) {
		this.protrait = protrait;
	}

}
