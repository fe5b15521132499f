/*
 * Maps a picture list reply: DATA wraps LIST, and each LIST item carries an IMAGE string and a URL
 * string.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class LargerPicBean extends BaseResponseBean {

	@JsonProperty("DATA")
	private LargerPiResultData data;

	public LargerPiResultData getData() {
		return data;
	}

	public void setData(LargerPiResultData data) {
		this.data = data;
	}

	/**
	 * Prints data through the nested toString and appends the result and description inherited
	 * from the base response.
	 */
	@Override
    public String toString() {
        return "CaptchaBean [data=" + data + ", getResult()=" + getResult() + ", getDescription()=" + getDescription()
                + "]";
    }
 

	public static class LargerPiResultData {
		@JsonProperty("LIST")
		private ArrayList<LargerPicSubBean> LIST;

		public ArrayList<LargerPicSubBean> getLIST() {
			return LIST;
		}

		public void setLIST(ArrayList<LargerPicSubBean> lIST) {
			LIST = lIST;
		}

		/**
		 * Lets the outer toString show each list item; the items have no toString of their own, so
		 * they print as class name and hash.
		 */
		@Override
		public String toString() {
			return "LargerPiResultData [LIST=" + LIST + "]";
		}

	}

	public static class LargerPicSubBean {
		@JsonProperty("IMAGE")
		public String image;
		@JsonProperty("URL")
		public String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

	}

}
