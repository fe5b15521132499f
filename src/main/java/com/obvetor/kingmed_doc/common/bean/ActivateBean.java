/*
 * Jackson-bound reply that extends the shared response base. The object under the JSON key DATA
 * becomes an ActivateResultData, whose fourteen private fields are each tied to an upper-case key
 * by @JsonProperty, so the Java names may differ from the wire names. Every value, counts
 * included, is held as a String, and the accessors only read and write their field.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 医生激活结果Bean
 **/
public class ActivateBean extends BaseResponseBean {
	
	/**
	 * Stays null when the reply has no DATA key, so callers must check it before reading any
	 * account detail.
	 */
	@JsonProperty("DATA")
	private ActivateResultData data;

	public ActivateResultData getData() {
		return data;
	}

	public void setData(ActivateResultData data) {
		this.data = data;
	}
	
	/**
	 * Maps the same fourteen keys as ForgetBean.ForgetResultData, so a payload change touches both
	 * types.
	 */
	public static class ActivateResultData{

		@JsonProperty("ACCSTATUS")
		private String accStatus;
		/**
		 * The key SESSIONID lands in session_id; the annotation, not the underscore name, fixes
		 * what is read and written.
		 */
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
		 * NUMLIKES and NUMSOLVES are Strings, so a JSON number such as 12 is kept as the text "12"
		 * and must be parsed before any arithmetic.
		 */
		@JsonProperty("NUMLIKES")
		private String numlikes;
		@JsonProperty("NUMSOLVES")
		private String numsolves;
		/**
		 * QINIUTOKEN and IMQINIUTOKEN are stored as two separate opaque strings; nothing here
		 * checks or combines them.
		 */
		@JsonProperty("QINIUTOKEN")
		private String qiniutoken;
		@JsonProperty("IMQINIUTOKEN")
		private String imqiniutoken;
		@JsonProperty("ACCOUNT")
        private String account;
		@JsonProperty("ACCOUNTNAME")
        private String accountname;
		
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
		
	}

}
