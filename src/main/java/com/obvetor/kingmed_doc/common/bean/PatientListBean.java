/*
 * Carries one patient's identity and contact details. Jackson maps each field from an upper-case
 * JSON key, and the class is Serializable so the whole record can be handed between screens. Every
 * field is a String, age included, so no parsing happens here and a missing key leaves its field
 * null.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One patient of getpatientlist; also the DATA of getPAppInfo. Passed as an extra.
 */
public class PatientListBean implements Serializable {

    /**
     * The fixed UID keeps serialized forms readable across compatible field changes; changing it
     * breaks them.
     */
    private static final long serialVersionUID = -5325414232455743328L;

    /**
     * The patient id, sent back as PATIENTID.
     */
    @JsonProperty("ID")
    private String id;
    @JsonProperty("NAME")
    private String name;
    @JsonProperty("PHONENUM")
    private String phonenum;
    /**
     * "M", "F" or "S".
     */
    @JsonProperty("GENDER")
    private String gender;
    /**
     * Kept as text exactly as sent, with no numeric check or conversion.
     */
    @JsonProperty("AGE")
    private String age;
    @JsonProperty("PORTRAIT")
    private String portrait;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

}
