/*
 * Response bean for an invitation reply: the JSON object under DATA is bound to the nested DATA
 * type, which carries a single ACCEPT string.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AcceptDeclineInvitationBean extends BaseResponseBean{
	  @JsonProperty("DATA")
	private DATA DATA;

	public DATA getDATA() {
		return DATA;
	}

	public void setDATA(DATA dATA) {
		DATA = dATA;
	}

	public static class DATA {
		  @JsonProperty("ACCEPT")
		 private String ACCEPT;

		public String getACCEPT() {
			return ACCEPT;
		}

		public void setACCEPT(String aCCEPT) {
			ACCEPT = aCCEPT;
		}
		  
	 }
  
}
