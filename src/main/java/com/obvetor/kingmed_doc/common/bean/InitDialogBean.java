/*
 * Maps the reply that opens a dialog; the new dialog's id arrives under DATA.DIALOGID and is read
 * through getData().getDialog_id().
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InitDialogBean extends BaseResponseBean{
	
    @JsonProperty("DATA")
    private InitDialogResultData data;

    public InitDialogResultData getData() {
        return data;
    }

    public void setData(InitDialogResultData data) {
        this.data = data;
    }

    public static class InitDialogResultData {
        /**
         * Null when the reply carries DATA without a DIALOGID key.
         */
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
