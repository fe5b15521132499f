/*
 * Binds the patient-reports reply with Jackson. Its rows reuse the nested ReportsBean type from
 * SearchReportsBean through the import, so both replies bind rows the same way.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean.SearchReportsResultData.ReportsBean;

import java.util.ArrayList;

/**
 * 录入报告-提取归档报告: paged reports of one patient, rows as in SearchReportsBean.
 */
public class GetPatientReportsBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetPatientReportsResultData data;

    public GetPatientReportsResultData getData() {
        return data;
    }

    public void setData(GetPatientReportsResultData data) {
        this.data = data;
    }

    public static class GetPatientReportsResultData {

        /**
         * Because the type is imported, any key added to or removed from ReportsBean changes what
         * these rows bind too. LIST is null when absent.
         */
        @JsonProperty("LIST")
        private ArrayList<ReportsBean> list;
        /**
         * Primitive ints, so a missing PAGENUM or MAXPAGE reads as 0.
         */
        @JsonProperty("PAGENUM")
        private int pageNum;
        @JsonProperty("MAXPAGE")
        private int maxPage;

        public ArrayList<ReportsBean> getList() {
            return list;
        }

        public void setList(ArrayList<ReportsBean> list) {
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
