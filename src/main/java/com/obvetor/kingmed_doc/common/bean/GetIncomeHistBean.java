/*
 * Binds the income-history reply with Jackson: the inherited RESULT and DESC, then DATA with the
 * month rows and a total. Unlike the paged beans, DATA has no PAGENUM or MAXPAGE.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 交款查询: monthly income history and the total.
 */
public class GetIncomeHistBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetIncomeHistResultData data;

    public GetIncomeHistResultData getData() {
        return data;
    }

    public void setData(GetIncomeHistResultData data) {
        this.data = data;
    }

    public static class GetIncomeHistResultData {

        /**
         * Null rather than empty when LIST is missing.
         */
        @JsonProperty("LIST")
        private ArrayList<IncomeHistBean> list;
        /**
         * Taken from the reply as text; it is not summed from LIST here, so it can differ from the
         * rows shown.
         */
        @JsonProperty("TOTALAMOUNT")
        private String totalAmount;

        public ArrayList<IncomeHistBean> getList() {
            return list;
        }

        public void setList(ArrayList<IncomeHistBean> list) {
            this.list = list;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public static class IncomeHistBean {

            /**
             * YEAR and MONTH arrive as separate strings, and a caller building a month label must
             * join them itself.
             */
            @JsonProperty("YEAR")
            private String year;
            @JsonProperty("MONTH")
            private String month;
            /**
             * Text, so "100.00" keeps its exact form; parse it before any arithmetic.
             */
            @JsonProperty("AMOUNT")
            private String amount;
            /**
             * "YES" when paid out.
             */
            @JsonProperty("TRANSFERED")
            private String transfered;

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            /**
             * May be null when the key is absent, so test it as "YES".equals(getTransfered()).
             */
            public String getTransfered() {
                return transfered;
            }

            public void setTransfered(String transfered) {
                this.transfered = transfered;
            }

        }

    }

}
