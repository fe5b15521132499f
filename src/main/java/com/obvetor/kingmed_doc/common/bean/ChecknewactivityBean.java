/*
 * Reply whose DATA object carries NEWMESSAGE as an int in the nested checknewactivityData type.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChecknewactivityBean   extends BaseResponseBean{
	
	@JsonProperty("DATA")
	private checknewactivityData data;

	public checknewactivityData getData() {
		return data;
	}

	public void setData(checknewactivityData data) {
		this.data = data;
	}
	
	public static class checknewactivityData{
		
		/**
		 * An int, not a String: if NEWMESSAGE is absent the field keeps Java's default 0.
		 */
		@JsonProperty("NEWMESSAGE")
		private int NEWMESSAGE; 
		

		public int getNEWMESSAGE() {
			return NEWMESSAGE;
		}

		public void setNEWMESSAGE(int nEWMESSAGE) {
			NEWMESSAGE = nEWMESSAGE;
		}	
	}

}
