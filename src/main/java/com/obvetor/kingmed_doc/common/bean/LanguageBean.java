/*
 * Holds one phrase string, set and read through its accessors, with no other state.
 */
package com.obvetor.kingmed_doc.common.bean;

/**
 * One useful phrase, a row of the language table (column "language").
 */
public class LanguageBean {

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
