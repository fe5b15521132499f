/*
 * Maps the registration reply: the base response fields plus a DATA object whose only value is the
 * TOKEN string.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterBean extends BaseResponseBean {
    // 注册饭回数据的主内容
    @JsonProperty("DATA")
    private SiginResultData data;

    public SiginResultData getData() {
        return data;
    }

    /**
     * Builds its text from SiginResultData.toString and the inherited result and description, so
     * the token appears in the returned text.
     */
    @Override
    public String toString() {
        return "RegisterBean [data=" + data + ", getResult()=" + getResult() + ", getDescription()=" + getDescription()
                + "]";
    }
 
    public void setData(SiginResultData data) {
        this.data = data;
    }

    public static class SiginResultData {
        @JsonProperty("TOKEN")
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

		@Override
		public String toString() {
			return "SiginResultData [token=" + token + "]";
		}
        
    }
}
