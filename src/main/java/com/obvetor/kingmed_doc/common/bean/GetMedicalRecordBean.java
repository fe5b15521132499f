/*
 * Binds the medical-record reply with Jackson: the inherited RESULT and DESC, then DATA with one
 * page of records plus PAGENUM and MAXPAGE. Each record binds its keys by their exact spelling, so
 * a key renamed on either side leaves that field null without any error, since unknown keys are
 * ignored.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 获取病历: paged medical records of one patient. Record keys as in
 * RequestJson.updateMedicalRecordJson.
 */
public class GetMedicalRecordBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetMedicalRecordResultData data;

    public GetMedicalRecordResultData getData() {
        return data;
    }

    public void setData(GetMedicalRecordResultData data) {
        this.data = data;
    }

    public static class GetMedicalRecordResultData {

        /**
         * Null rather than empty when LIST is missing.
         */
        @JsonProperty("LIST")
        private ArrayList<MedicalRecordBean> list;
        /**
         * Primitive ints, so a missing PAGENUM or MAXPAGE reads as 0.
         */
        @JsonProperty("PAGENUM")
        private int pageNum;
        @JsonProperty("MAXPAGE")
        private int maxPage;

        public ArrayList<MedicalRecordBean> getList() {
            return list;
        }

        public void setList(ArrayList<MedicalRecordBean> list) {
            this.list = list;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getMaxPage() {
            return maxPage;
        }

        public void setMaxPage(int maxPage) {
            this.maxPage = maxPage;
        }

        /**
         * Static so that Jackson can create each record without an outer instance.
         */
        public static class MedicalRecordBean {

            /**
             * The JSON key is spelled SYMPTON and the field follows it; the annotation, not the
             * field name, decides which key binds.
             */
            @JsonProperty("SYMPTON")
            private String sympton;
            @JsonProperty("HOSPITAL")
            private String hospital;
            @JsonProperty("DOCTOR")
            private String doctor;
            /**
             * Kept as a string: binding parses no date, so whatever format the server sends is
             * kept unchanged.
             */
            @JsonProperty("DATE")
            private String date;

            public String getSympton() {
                return sympton;
            }

            public void setSympton(String sympton) {
                this.sympton = sympton;
            }

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }

            public String getDoctor() {
                return doctor;
            }

            public void setDoctor(String doctor) {
                this.doctor = doctor;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

        }

    }

}
