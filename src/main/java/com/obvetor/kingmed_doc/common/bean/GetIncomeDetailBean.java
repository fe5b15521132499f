/*
 * Binds the income-detail reply with Jackson: the inherited RESULT and DESC, then DATA with one
 * page of entries and the paging numbers. Each level is a static nested class, so Jackson can
 * construct it directly without an outer instance.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 交款明细查询: paged income entries.
 */
public class GetIncomeDetailBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetIncomeDetailResultData data;

    public GetIncomeDetailResultData getData() {
        return data;
    }

    public void setData(GetIncomeDetailResultData data) {
        this.data = data;
    }

    public static class GetIncomeDetailResultData {

        /**
         * Null rather than empty when the reply has no LIST, so check for null before iterating or
         * sizing.
         */
        @JsonProperty("LIST")
        private ArrayList<IncomeDetailBean> list;
        /**
         * PAGENUM and MAXPAGE are primitive ints, so a missing key binds as 0 rather than null.
         */
        @JsonProperty("PAGENUM")
        private int pageNum;
        @JsonProperty("MAXPAGE")
        private int maxPage;

        public ArrayList<IncomeDetailBean> getList() {
            return list;
        }

        public void setList(ArrayList<IncomeDetailBean> list) {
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
         * All strings: they go to setText, where an int would be read as a resource id.
         */
        public static class IncomeDetailBean {

            @JsonProperty("TIME")
            private String time;
            @JsonProperty("NAME")
            private String name;
            /**
             * Because the amount is kept as text, a value such as "12.50" keeps its trailing zero;
             * summing or comparing amounts needs parsing first.
             */
            @JsonProperty("AMOUNT")
            private String amount;
            @JsonProperty("REMARK")
            private String remark;
            /**
             * Stored exactly as sent; binding does not check it, and it is null when the entry has
             * no PORTRAIT.
             */
            @JsonProperty("PORTRAIT")
            private String portrait;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

        }

    }

}
