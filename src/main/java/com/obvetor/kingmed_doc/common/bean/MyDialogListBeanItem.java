/*
 * Wraps a MyDialogListBean under the DATA key together with the base response fields; DATA stays
 * null when the key is missing.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MyDialogListBeanItem extends BaseResponseBean {
	@JsonProperty("DATA")
	private MyDialogListBean DATA;

	public MyDialogListBean getDATA() {
		return DATA;
	}

	public void setDATA(MyDialogListBean dATA) {
		DATA = dATA;
	}
	
}
