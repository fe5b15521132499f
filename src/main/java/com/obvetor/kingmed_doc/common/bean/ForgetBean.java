/*
 * Maps the reply's DATA object into ForgetResultData, a set of fourteen upper-case JSON keys
 * covering profile text, session, account and token strings. Every value is a String, and the
 * nested accessors do nothing beyond reading or writing their field. The outer type exposes DATA
 * only through a getter.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 忘记密码结果Bean
 **/
public class ForgetBean extends BaseResponseBean {

	@JsonProperty("DATA")
	private ForgetResultData data;

	public ForgetResultData getData() {
		return data;
	}

	/**
	 * Carries the same fourteen keys as ActivateBean.ActivateResultData in a different order;
	 * declaration order does not affect which key fills which field.
	 */
	public static class ForgetResultData {

		@JsonProperty("PORTRAIT")
		private String portrait;
		@JsonProperty("NAME")
		private String name;
		@JsonProperty("TITLE")
		private String title;
		@JsonProperty("HOSPITAL")
		private String hospital;
		@JsonProperty("ACCSTATUS")
		private String accStatus;
		/**
		 * SESSIONID is read into session_id, and getSession_id and setSession_id are its only
		 * accessors.
		 */
		@JsonProperty("SESSIONID")
		private String session_id;
		@JsonProperty("REGISTERTS")
		private String registerts;
		@JsonProperty("SIGNATURE")
		private String signature;

		/**
		 * NUMLIKES and NUMSOLVES stay textual; a JSON number such as 5 is stored as "5", and a
		 * missing key leaves null rather than 0.
		 */
		@JsonProperty("NUMLIKES")
		private String numlikes;
		@JsonProperty("NUMSOLVES")
		private String numsolves;

		/**
		 * Both token strings are kept as received, with no check that either is present.
		 */
		@JsonProperty("QINIUTOKEN")
		private String qiniutoken;
		@JsonProperty("IMQINIUTOKEN")
		private String imqiniutoken;

		@JsonProperty("ACCOUNT")
        private String account;
		@JsonProperty("ACCOUNTNAME")
        private String accountname;
		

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

	}

}
