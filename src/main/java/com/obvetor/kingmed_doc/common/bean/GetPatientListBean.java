/*
 * Binds the patient-list reply with Jackson: the inherited RESULT and DESC, and DATA with one page
 * of PatientListBean rows plus PAGENUM and MAXPAGE.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 患者档案列表
 */
public class GetPatientListBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetPatientListResultData data;

    public GetPatientListResultData getData() {
        return data;
    }

    public void setData(GetPatientListResultData data) {
        this.data = data;
    }

    /**
     * Static so that Jackson can build it alone. LIST stays null when absent, while PAGENUM and
     * MAXPAGE read 0.
     */
    public static class GetPatientListResultData {

        @JsonProperty("LIST")
        private ArrayList<PatientListBean> list;
        @JsonProperty("PAGENUM")
        private int pageNum;
        @JsonProperty("MAXPAGE")
        private int maxPage;

        public ArrayList<PatientListBean> getList() {
            return list;
        }

        public void setList(ArrayList<PatientListBean> list) {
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

    }

}
