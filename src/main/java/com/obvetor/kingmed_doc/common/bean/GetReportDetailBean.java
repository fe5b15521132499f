/*
 * Binds the report-detail reply with Jackson: DATA holds the patient and report headers, a list of
 * labelled KEY/VALUE rows, and the rows of the result table. TYPE is a primitive int while the
 * other headers are strings, so a missing TYPE reads as 0, which is none of 1, 3, 7 or 9. The
 * nested row types are static so Jackson can create them directly.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 报告详情: one report with its key/value rows and, by TYPE, its result table.
 */
public class GetReportDetailBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetReportDetailResultData data;

    public GetReportDetailResultData getData() {
        return data;
    }

    public void setData(GetReportDetailResultData data) {
        this.data = data;
    }

    /**
     * Every header except TYPE is a string and stays null when its key is missing.
     */
    public static class GetReportDetailResultData {

        @JsonProperty("NAME")
        private String name;
        @JsonProperty("GENDER")
        private String gender;
        @JsonProperty("DOCTOR")
        private String doctor;
        @JsonProperty("HOSPITAL")
        private String hospital;
        /**
         * Kept as the text the server sends.
         */
        @JsonProperty("REQUESTCODE")
        private String requestCode;
        /**
         * Report id and address, sent back to getreporturl.
         */
        @JsonProperty("REPORTID")
        private String reportid;
        /**
         * Stored unchanged from the reply, as a string.
         */
        @JsonProperty("ADDRESS")
        private String address;
        /**
         * "3" when the report is finished.
         */
        @JsonProperty("STATE")
        private String state;
        /**
         * 1, 3, 7 or 9: picks the columns of the result table.
         */
        @JsonProperty("TYPE")
        private int type;
        /**
         * Null rather than empty when REPORTDETAILS is missing; rows keep the order of the JSON
         * array.
         */
        @JsonProperty("REPORTDETAILS")
        private ArrayList<REPORTDETAILS> reportDetails;
        /**
         * The annotation binds the JSON key REPORTYPELS. The field and accessor spelling
         * reporttpyes has no effect on which key is read, so keep the annotation string as it is.
         */
        @JsonProperty("REPORTYPELS")
        private ArrayList<REPORTYPELS> reporttpyes;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getDoctor() {
            return doctor;
        }

        public void setDoctor(String doctor) {
            this.doctor = doctor;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(String requestCode) {
            this.requestCode = requestCode;
        }

        public String getReportid() {
            return reportid;
        }

        public void setReportid(String reportid) {
            this.reportid = reportid;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * May be null, so test it as "3".equals(getState()); a missing STATE then simply counts as
         * not finished.
         */
        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Returns 0 when the reply had no TYPE, because the field is a primitive int.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Null when the reply had no REPORTDETAILS, so check for null before iterating.
         */
        public ArrayList<REPORTDETAILS> getReportDetails() {
            return reportDetails;
        }

        public void setReportDetails(ArrayList<REPORTDETAILS> reportDetails) {
            this.reportDetails = reportDetails;
        }

        /**
         * Null when the reply had no REPORTYPELS.
         */
        public ArrayList<REPORTYPELS> getReporttpyes() {
            return reporttpyes;
        }

        public void setReporttpyes(ArrayList<REPORTYPELS> reporttpyes) {
            this.reporttpyes = reporttpyes;
        }

        /**
         * One labelled value of the report.
         */
        public static class REPORTDETAILS {

            /**
             * KEY is the label and VALUE its text; both are null when missing.
             */
            @JsonProperty("KEY")
            private String key;
            @JsonProperty("VALUE")
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }

        /**
         * One row of the result table: item, method, result and reference value.
         */
        public static class REPORTYPELS {

            /**
             * All four cells are strings, so numeric results and reference ranges such as
             * "3.5-5.5" keep their exact text.
             */
            @JsonProperty("PRO")
            private String pro;
            @JsonProperty("METHOD")
            private String method;
            @JsonProperty("RESULT")
            private String result;
            /**
             * Bound from the key VAL; it is null when the row lacks it.
             */
            @JsonProperty("VAL")
            private String val;

            public String getPro() {
                return pro;
            }

            public void setPro(String pro) {
                this.pro = pro;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public String getVal() {
                return val;
            }

            public void setVal(String val) {
                this.val = val;
            }

        }

    }

}
