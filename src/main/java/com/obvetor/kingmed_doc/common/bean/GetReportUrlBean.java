/*
 * Reads the URL string from the reply's DATA object into ReportUrlData.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 获取报告URL
 **/
public class GetReportUrlBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private ReportUrlData DATA;

    public ReportUrlData getDATA() {
        return DATA;
    }

    public void setDATA(ReportUrlData dATA) {
        DATA = dATA;
    }
    
    public static class ReportUrlData{
        @JsonProperty("URL")
        private String url;

		/**
		 * Accessors are named getURL and setURL while the field is url; the JSON key stays URL
		 * through the annotation.
		 */
		public String getURL() {
			return url;
		}

		public void setURL(String uRL) {
			url = uRL;
		}
        
    }
}
