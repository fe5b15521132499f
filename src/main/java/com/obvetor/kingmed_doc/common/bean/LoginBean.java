/*
 * Maps the login reply: the base response fields plus a DATA object holding session, token,
 * account and profile values. Every DATA value is kept as a String, even counts such as NUMLIKES
 * and NUMSOLVES and the REGISTERTS value, so callers parse them themselves. Both the outer bean
 * and the nested data implement Serializable, and the nested data holds only String fields.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 帐号登录
 *
 */
public class LoginBean extends BaseResponseBean implements Serializable {

	@JsonProperty("DATA")
	private LoginResultData data;

	public LoginResultData getData() {
		return data;
	}

	public void setData(LoginResultData data) {
		this.data = data;
	}

	/**
	 * Shows data via LoginResultData.toString plus the inherited result and description.
	 */
	@Override
	public String toString() {
		return "LoginBean [data=" + data + ", getResult()=" + getResult() + ", getDescription()=" + getDescription()
				+ "]";
	}

	public static class LoginResultData implements Serializable {

		/**
		 * Read from BINDINGHOSPITAL, stored independently of the HOSPITAL value further down.
		 */
		@JsonProperty("BINDINGHOSPITAL")
		private String bindinghospital;
		
		/**
		 * The JSON key is mixed-case UserID, unlike the upper-case keys around it; Jackson matches
		 * keys case-sensitively by default, so a USERID key would leave this null.
		 */
		@JsonProperty("UserID")
		private String UserID;

		/**
		 * IMQINIUTOKEN and QINIUTOKEN are two distinct tokens kept side by side; neither is
		 * checked or parsed here.
		 */
		@JsonProperty("IMQINIUTOKEN")
		private String imqiniutoken;

		@JsonProperty("QINIUTOKEN")
		private String qiniutoken;

		@JsonProperty("ACCOUNT")
		private String account;

		@JsonProperty("ACCOUNTNAME")
		private String accountname;

		/**
		 * Uses the same ACCSTATUS key as the account status reply in GetValStatusBean, so both
		 * replies expose the status as the same raw string.
		 */
		@JsonProperty("ACCSTATUS")
		private String accStatus;

		@JsonProperty("SESSIONID")
		private String session_id;

		@JsonProperty("REGISTERTS")
		private String registerts;

		@JsonProperty("PORTRAIT")
		private String portrait;

		@JsonProperty("NAME")
		private String name;

		@JsonProperty("TITLE")
		private String title;

		@JsonProperty("HOSPITAL")
		private String hospital;

		@JsonProperty("SIGNATURE")
		private String signature;

		/**
		 * NUMLIKES and NUMSOLVES arrive as strings; convert them before any arithmetic, and expect
		 * null when a key is absent from the reply.
		 */
		@JsonProperty("NUMLIKES")
		private String numlikes;

		@JsonProperty("NUMSOLVES")
		private String numsolves;

		public String getBindinghospital() {
			return bindinghospital;
		}

		public void setBindinghospital(String bindinghospital) {
			this.bindinghospital = bindinghospital;
		}

		public String getImqiniutoken() {
			return imqiniutoken;
		}

		public void setImqiniutoken(String imqiniutoken) {
			this.imqiniutoken = imqiniutoken;
		}

		public String getQiniutoken() {
			return qiniutoken;
		}

		public void setQiniutoken(String qiniutoken) {
			this.qiniutoken = qiniutoken;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getAccountname() {
			return accountname;
		}

		public void setAccountname(String accountname) {
			this.accountname = accountname;
		}

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String userID) {
			UserID = userID;
		}

		public String getAccStatus() {
			return accStatus;
		}

		public void setAccStatus(String accStatus) {
			this.accStatus = accStatus;
		}

		public String getSession_id() {
			return session_id;
		}

		public void setSession_id(String session_id) {
			this.session_id = session_id;
		}

		public String getRegisterts() {
			return registerts;
		}

		public void setRegisterts(String registerts) {
			this.registerts = registerts;
		}

		public String getPortrait() {
			return portrait;
		}

		public void setPortrait(String portrait) {
			this.portrait = portrait;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getHospital() {
			return hospital;
		}

		public void setHospital(String hospital) {
			this.hospital = hospital;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getNumlikes() {
			return numlikes;
		}

		public void setNumlikes(String numlikes) {
			this.numlikes = numlikes;
		}

		public String getNumsolves() {
			return numsolves;
		}

		public void setNumsolves(String numsolves) {
			this.numsolves = numsolves;
		}

		/**
		 * Prints accStatus through numsolves only; bindinghospital, UserID, account, accountname
		 * and both token fields are left out of the text.
		 */
		@Override
		public String toString() {
			return "LoginResultData [accStatus=" + accStatus + ", session_id=" + session_id + ", registerts="
					+ registerts + ", portrait=" + portrait + ", name=" + name + ", title=" + title + ", hospital="
					+ hospital + ", signature=" + signature + ", numlikes=" + numlikes + ", numsolves=" + numsolves
					+ "]";
		}

	}

}
