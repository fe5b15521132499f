/*
 * Binds the DATA of a new-consultation push with Jackson. It holds only the question text, which
 * keeps its "/;n" separators exactly as received, since binding does no conversion.
 */
package com.ks.gopush.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * DATA of a "NEW" push: a new consultation and its opening question.
 */
public class NewBean implements Serializable {
    private static final long serialVersionUID = -7825824232455743331L;
    /**
     * 咨询内容; "/;n" separates lines
     */
    @JsonProperty("MESSAGE")
    private String MESSAGE;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}
