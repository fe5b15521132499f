/*
 * Binds the getdialogmessage reply with Jackson: RESULT and DESC at the top, and DATA with a page
 * count and a list of MSGBean entries. Data is a static nested class because Jackson can only
 * create an inner class that needs no outer instance.
 */
package com.ks.gopush.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ks.gopush.cli.MSGBean;

import java.util.ArrayList;

/**
 * Reply of getdialogmessage: one page of a dialog's history, newest first.
 */
public class GetdialogMessage {
    @JsonProperty("RESULT")
    private String RESULT;
    @JsonProperty("DESC")
    private String DESC;
    @JsonProperty("DATA")
    private Data DATA;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public Data getDATA() {
        return DATA;
    }

    public void setDATA(Data DATA) {
        this.DATA = DATA;
    }

    public static class Data {
        @JsonProperty("MAXPAGE")
        private int MAXPAGE;
        @JsonProperty("LIST")
        private ArrayList<MSGBean> LIST;

        public int getMAXPAGE() {
            return MAXPAGE;
        }

        public void setMAXPAGE(int MAXPAGE) {
            this.MAXPAGE = MAXPAGE;
        }

        public ArrayList<MSGBean> getLIST() {
            return LIST;
        }

        public void setLIST(ArrayList<MSGBean> LIST) {
            this.LIST = LIST;
        }
    }
}
