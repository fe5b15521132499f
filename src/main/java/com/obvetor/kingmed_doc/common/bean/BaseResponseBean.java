/*
 * Every response bean extends this class, so Jackson fills RESULT and DESC into these inherited
 * fields while each subclass declares its own DATA. Both fields are plain strings and stay null
 * when their key is absent.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Envelope shared by every API response: RESULT and DESC beside the bean's own DATA.
 */
public class BaseResponseBean implements Serializable {

    /**
     * The response beans share this value through inheritance; subclasses add none of their own.
     */
    private static final long serialVersionUID = -3825414232455743328L;

    @JsonProperty("RESULT")
    private String result;

    @JsonProperty("DESC")
    private String description;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
