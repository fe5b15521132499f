/*
 * Reply whose DATA object is bound to CaptchaResultData, whose only value is the SEQUENCE string.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 验证码结果Bean
 **/
public class CaptchaBean extends BaseResponseBean {

	@JsonProperty("DATA")
	private CaptchaResultData data;

	public CaptchaResultData getData() {
		return data;
	}

	public void setData(CaptchaResultData data) {
		this.data = data;
	}

	/**
	 * Delegates to CaptchaResultData.toString for data, giving text like CaptchaBean
	 * [data=CaptchaResultData [sequence=abc], ...]; when DATA was absent it prints data=null.
	 */
	@Override
	public String toString() {
		return "CaptchaBean [data=" + data + ", getResult()=" + getResult() + ", getDescription()=" + getDescription()
				+ "]";
	}


	public static class CaptchaResultData {
		@JsonProperty("SEQUENCE")
		private String sequence;

		public String getSequence() {
			return sequence;
		}

		public void setSequence(String sequence) {
			this.sequence = sequence;
		}

		@Override
		public String toString() {
			return "CaptchaResultData [sequence=" + sequence + "]";
		}

	}
}
