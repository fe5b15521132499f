/*
 * Wraps one page of a report search. The base response fields come from BaseResponseBean, and DATA
 * holds the page's report list together with its page number and maximum page. Each nested level
 * implements Serializable with its own fixed UID, so the whole object graph can go through Java
 * serialization when the bean is put in an intent.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提取归档报告: paged report search. Passed whole as an extra, so all its parts are Serializable.
 */
public class SearchReportsBean extends BaseResponseBean implements Serializable {

    /**
     * Fixed UID so a stored or passed form stays readable after compatible changes to this class.
     */
    private static final long serialVersionUID = -4325414232455743328L;

    /**
     * Null when the response has no DATA key, so callers of getData must check before reading the
     * list.
     */
    @JsonProperty("DATA")
    private SearchReportsResultData data;

    public SearchReportsResultData getData() {
        return data;
    }

    public void setData(SearchReportsResultData data) {
        this.data = data;
    }

    public static class SearchReportsResultData implements Serializable {

        /**
         * Separate UID for the nested data class, because each Serializable class is versioned on
         * its own.
         */
        private static final long serialVersionUID = -4625414232455743328L;

        /**
         * Declared as ArrayList rather than List so that the field's type is itself Serializable;
         * null when LIST is absent.
         */
        @JsonProperty("LIST")
        private ArrayList<ReportsBean> list;
        /**
         * Both page fields are primitive ints, so either one is 0 when its key is missing from
         * DATA.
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

        /**
         * One report; ID is what getreportdetail takes.
         */
        public static class ReportsBean implements Serializable {

            /**
             * UID of the innermost class; a change here breaks deserialization of whole report
             * beans already stored.
             */
            private static final long serialVersionUID = -4825414232455743328L;

            @JsonProperty("ID")
            private String id;
            @JsonProperty("NAME")
            private String name;
            @JsonProperty("ITEMNAME")
            private String itemName;
            @JsonProperty("REQUESTCODE")
            private String requestCode;
            /**
             * DATE is kept as the server's string, with no date parsing done here.
             */
            @JsonProperty("DATE")
            private String date;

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

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getRequestCode() {
                return requestCode;
            }

            public void setRequestCode(String requestCode) {
                this.requestCode = requestCode;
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
