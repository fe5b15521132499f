/*
 * Maps a department tree reply: DATA wraps LIST, and each entry holds one first-level department
 * name with the list of second-level names sent under L2_DEP.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetdepartmentlistBean extends BaseResponseBean {

	@JsonProperty("DATA")
	private GetdepartmentlistResultData data;

	public GetdepartmentlistResultData getData() {
		return data;
	}

	public void setData(GetdepartmentlistResultData data) {
		this.data = data;
	}

	public static class GetdepartmentlistResultData {
		@JsonProperty("LIST")
		private ArrayList<departmentlist> list;

		public ArrayList<departmentlist> getList() {
			return list;
		}

		public void setList(ArrayList<departmentlist> list) {
			this.list = list;
		}

		public static class departmentlist {
			@JsonProperty("L1_DEP")
			private String L1_DEP;
			/**
			 * The JSON key is singular but must carry an array; with default Jackson settings a
			 * single string value here fails to bind to this list.
			 */
			@JsonProperty("L2_DEP")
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
