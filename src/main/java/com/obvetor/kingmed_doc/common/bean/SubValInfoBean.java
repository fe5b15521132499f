/*
 * Response to the verification submission, bound by Jackson. The DATA object maps into the nested
 * SubvalinfoResultData, and the ACCSTATUS string is read back through getAccStatus, which stays
 * null when the server leaves DATA out.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 提交认证进度响应
 * 
 * 
 */

public class SubValInfoBean extends BaseResponseBean {
    @JsonProperty("DATA")
    private SubvalinfoResultData data;

    public SubvalinfoResultData getData() {
        return data;
    }

    public void setData(SubvalinfoResultData data) {
        this.data = data;
    }

    public static class SubvalinfoResultData {

        @JsonProperty("ACCSTATUS")
        private String accStatus;

        public String getAccStatus() {
            return accStatus;
        }

        public void setAccStatus(String accStatus) {
            this.accStatus = accStatus;
        }
    }
}
