/*
 * Binds the DATA of a status-change push with Jackson: the patient's name and the new status, both
 * as plain strings. Either field stays null when its key is missing, so compare with the constant
 * on the left.
 */
package com.ks.gopush.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * DATA of an "OPERATE" push: the patient changed the dialog's status.
 */
public class OPERATEBean implements Serializable {
    private static final long serialVersionUID = -7825824232455743332L;
    /**
     * 患者姓名
     */
    @JsonProperty("NAME")
    private String NAME;
    /**
     * 新的会话状态 (STATUS)
     */
    @JsonProperty("OPERATION")
    private String OPERATION;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getOPERATION() {
        return OPERATION;
    }

    public void setOPERATION(String OPERATION) {
        this.OPERATION = OPERATION;
    }
}
