/*
 * Reads the reply's DATA object into GetProFileResultData, fourteen String fields each bound to an
 * upper-case key such as PORTRAIT, DEPARTMENT or TOTALWAGE. Values keep the server's text form, so
 * counts, times and amounts reach callers unparsed. The bean and its nested type both implement
 * Serializable, so a filled result can be written with Java serialization as one object graph.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 获取我的主页信息
 * 
 */

public class GetProFileBean extends BaseResponseBean  implements Serializable{

	@JsonProperty("DATA")
	private GetProFileResultData data;

	public GetProFileResultData getData() {
		return data;
	}

	public void setData(GetProFileResultData data) {
		this.data = data;
	}

	/**
	 * Fields and accessors appear in different orders; Jackson pairs each getter with its field by
	 * name, so reordering them changes nothing.
	 */
	public static class GetProFileResultData implements Serializable{
		   
	        @JsonProperty("PORTRAIT")
	        private String portrait;
	        @JsonProperty("NAME")
	        private String name;
	        @JsonProperty("TITLE")
	        private String title;
	        @JsonProperty("ATTENDING")
			private String attending;
	    	@JsonProperty("HOSPITAL")
	    	private String hospital;
	    	@JsonProperty("SIGNATURE")
	    	private String signature;
	    	@JsonProperty("NUMLIKES")
	    	private String numlikes;
	    	@JsonProperty("NUMSOLVES")
	    	private String numsolves;
	    	@JsonProperty("DEPARTMENT")
	    	private String department;
	    	/**
	    	 * SIGNUPTIME is stored as received text; no date parsing or time zone handling happens
	    	 * here.
	    	 */
	    	@JsonProperty("SIGNUPTIME")
	    	private String signupTime;
	    	/**
	    	 * PRIVDIALSET and TIMEDIALSET are separate String settings read verbatim; nothing here
	    	 * interprets their values.
	    	 */
	    	@JsonProperty("PRIVDIALSET")
	    	private String privdialset;
	    	@JsonProperty("TIMEDIALSET")
	    	private String timedialset;
	    	/**
	    	 * TOTALWAGE is a String, so an amount like 12.50 keeps its exact text and no
	    	 * floating-point rounding occurs on reading.
	    	 */
	    	@JsonProperty("TOTALWAGE")
	    	private String totalwage;
	    	/**
	    	 * ALIPAYBINDED is a String rather than a boolean; compare its text when testing it,
	    	 * and expect null when the key is missing.
	    	 */
	    	@JsonProperty("ALIPAYBINDED")
	    	private String alipaybinded;
	    	
			public String getAlipaybinded() {
				return alipaybinded;
			}
			public void setAlipaybinded(String alipaybinded) {
				this.alipaybinded = alipaybinded;
			}
			public String getTimedialset() {
				return timedialset;
			}
			public void setTimedialset(String timedialset) {
				this.timedialset = timedialset;
			}
			public String getPrivdialset() {
				return privdialset;
			}
			public void setPrivdialset(String privdialset) {
				this.privdialset = privdialset;
			}
			public String getDepartment() {
				return department;
			}
			public void setDepartment(String department) {
				this.department = department;
			}
			public String getSignupTime() {
				return signupTime;
			}
			public void setSignupTime(String signupTime) {
				this.signupTime = signupTime;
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
			public String getAttending() {
				return attending;
			}
			public void setAttending(String attending) {
				this.attending = attending;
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
			public String getTotalwage() {
				return totalwage;
			}
			public void setTotalwage(String totalwage) {
				this.totalwage = totalwage;
			}
	    	
	    }

}
