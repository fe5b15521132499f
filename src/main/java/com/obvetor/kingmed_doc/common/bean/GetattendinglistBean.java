/*
 * Maps a department listing reply: DATA wraps LIST, and each LIST entry pairs a first-level
 * department name with the strings sent under its ATTENDING key.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetattendinglistBean extends BaseResponseBean {

	@JsonProperty("DATA")
	private GetattendinglistResultData data;

	public GetattendinglistResultData getData() {
		return data;
	}

	public void setData(GetattendinglistResultData data) {
		this.data = data;
	}

	public static class GetattendinglistResultData {
		@JsonProperty("LIST")
		private ArrayList<attendinglist> list;

		public ArrayList<attendinglist> getList() {
			return list;
		}

		public void setList(ArrayList<attendinglist> list) {
			this.list = list;
		}

		public static class attendinglist {
			@JsonProperty("L1_DEP")
			private String L1_DEP;
			/**
			 * Filled from the ATTENDING key, not L2_DEP as in the department list reply, so the
			 * accessor names here do not match the JSON key they read.
			 */
			@JsonProperty("ATTENDING")
			private ArrayList<String> L2_DEPs;

			public ArrayList<String> getL2_DEPs() {
				return L2_DEPs;
			}

			public void setL2_DEPs(ArrayList<String> l2_DEPs) {
				L2_DEPs = l2_DEPs;
			}

			public String getL1_DEP() {
				return L1_DEP;
			}

			public void setL1_DEP(String l1_DEP) {
				L1_DEP = l1_DEP;
			}
		}
	}

}
