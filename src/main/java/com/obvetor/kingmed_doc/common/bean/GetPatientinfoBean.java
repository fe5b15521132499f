/*
 * Binds the reply's DATA object to GetPatientDialogsResultData, which holds thirteen String
 * attributes, each read from its upper-case key by @JsonProperty. The accessor names repeat the
 * keys, for example getNATIVEPLACE for NATIVEPLACE, and only read or write their field. Nothing
 * here converts or validates the values.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetPatientinfoBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetPatientDialogsResultData data;

    public GetPatientDialogsResultData getData() {
        return data;
    }

    public void setData(GetPatientDialogsResultData data) {
        this.data = data;
    }

    /**
     * The nested type's name differs from its outer class; callers refer to it as
     * GetPatientinfoBean.GetPatientDialogsResultData.
     */
    public static class GetPatientDialogsResultData {

        /**
         * OPENID and PATIENTID are two separate strings; both are kept as sent and neither is
         * required.
         */
        @JsonProperty("OPENID")
        private String OPENID;
        @JsonProperty("PATIENTID")
        private String PATIENTID;
        @JsonProperty("NAME")
        private String NAME;
        @JsonProperty("SEX")
        private String SEX;
        @JsonProperty("PORTRAIT")
        private String PORTRAIT;
        /**
         * AGE, HEIGHT and WEIGHT are Strings, so a numeric JSON value such as 170 is stored as
         * "170", and callers parse it and handle null themselves.
         */
        @JsonProperty("AGE")
        private String AGE;
        @JsonProperty("HEIGHT")
        private String HEIGHT;
        @JsonProperty("WEIGHT")
        private String WEIGHT;
        @JsonProperty("NATIVEPLACE")
        private String NATIVEPLACE;
        @JsonProperty("NATIONAL")
        private String NATIONAL;
        /**
         * The annotation value must match the reply's key character for character; a reply without
         * this exact key leaves the field null.
         */
        @JsonProperty("MARRAGE")
        private String MARRAGE;
        @JsonProperty("PROFESSIONAL")
        private String PROFESSIONAL;
        @JsonProperty("ALLERGY")
        private String ALLERGY;
		
        public String getPATIENTID() {
			return PATIENTID;
		}
		public void setPATIENTID(String pATIENTID) {
			PATIENTID = pATIENTID;
		}
		public String getOPENID() {
			return OPENID;
		}
		public void setOPENID(String oPENID) {
			OPENID = oPENID;
		}
		public String getNAME() {
			return NAME;
		}
		public void setNAME(String nAME) {
			NAME = nAME;
		}
		public String getSEX() {
			return SEX;
		}
		public void setSEX(String sEX) {
			SEX = sEX;
		}
		public String getPORTRAIT() {
			return PORTRAIT;
		}
		public void setPORTRAIT(String pORTRAIT) {
			PORTRAIT = pORTRAIT;
		}
		public String getAGE() {
			return AGE;
		}
		public void setAGE(String aGE) {
			AGE = aGE;
		}
		public String getHEIGHT() {
			return HEIGHT;
		}
		public void setHEIGHT(String hEIGHT) {
			HEIGHT = hEIGHT;
		}
		public String getWEIGHT() {
			return WEIGHT;
		}
		public void setWEIGHT(String wEIGHT) {
			WEIGHT = wEIGHT;
		}
		public String getNATIVEPLACE() {
			return NATIVEPLACE;
		}
		public void setNATIVEPLACE(String nATIVEPLACE) {
			NATIVEPLACE = nATIVEPLACE;
		}
		public String getNATIONAL() {
			return NATIONAL;
		}
		public void setNATIONAL(String nATIONAL) {
			NATIONAL = nATIONAL;
		}
		public String getMARRAGE() {
			return MARRAGE;
		}
		public void setMARRAGE(String mARRAGE) {
			MARRAGE = mARRAGE;
		}
		public String getPROFESSIONAL() {
			return PROFESSIONAL;
		}
		public void setPROFESSIONAL(String pROFESSIONAL) {
			PROFESSIONAL = pROFESSIONAL;
		}
		public String getALLERGY() {
			return ALLERGY;
		}
		public void setALLERGY(String aLLERGY) {
			ALLERGY = aLLERGY;
		}

    }
}
