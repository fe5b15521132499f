/*
 * Same shape as InitDialogBean: base response fields plus a DATA object carrying DIALOGID as a
 * string, though the two types are not related by inheritance.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InitFreeDialogBean extends BaseResponseBean {
	@JsonProperty("DATA")
	private InitFreeDialogResultData data;

	public InitFreeDialogResultData getData() {
		return data;
	}

	public void setData(InitFreeDialogResultData data) {
		this.data = data;
	}

	public static class InitFreeDialogResultData {
		@JsonProperty("DIALOGID")
		private String dialog_id;

		public String getDialog_id() {
			return dialog_id;
		}

		public void setDialog_id(String dialog_id) {
			this.dialog_id = dialog_id;
		}

	}

}
