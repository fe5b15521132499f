/*
 * Maps the account status reply: the base response fields plus a DATA object whose ACCSTATUS value
 * is kept as a raw string.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetValStatusBean extends BaseResponseBean {

    /**
     * Stays null when the reply carries no DATA key, so check it before reading the status.
     */
    @JsonProperty("DATA")
    private GetValStatusResultData data;

	public GetValStatusResultData getData() {
		return data;
	}

	public void setData(GetValStatusResultData data) {
		this.data = data;
	}

	public static class GetValStatusResultData {
        @JsonProperty("ACCSTATUS")
		private String  accStatus;

		public String getAccStatus() {
			return accStatus;
		}

		public void setAccStatus(String accStatus) {
			this.accStatus = accStatus;
		}
    }
}
