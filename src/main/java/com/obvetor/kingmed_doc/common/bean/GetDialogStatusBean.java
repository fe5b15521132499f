/*
 * Binds the dialog-status reply with Jackson: the inherited RESULT and DESC, plus DATA, whose only
 * field is the STATUS string.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 会话状态
 */
public class GetDialogStatusBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetDialogStatusResultData data;

    public GetDialogStatusResultData getData() {
        return data;
    }

    public void setData(GetDialogStatusResultData data) {
        this.data = data;
    }

    /**
     * Static so that Jackson can build it alone. STATUS stays null when DATA lacks it, so compare
     * with the constant on the left.
     */
    public static class GetDialogStatusResultData {

        /**
         * INIT, START, FINISHED, COMMENT, MISSED or REJECTED.
         */
        @JsonProperty("STATUS")
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

}
