/*
 * Binds the patient-dialogs reply with Jackson: the inherited RESULT and DESC, then DATA with one
 * page of dialog rows and the paging numbers. Each row carries the dialog id, the patient name and
 * id, the last message, the unread count, status, department, timestamp and type. Every level is a
 * static nested class so Jackson can build it directly. Rows come in the order of the JSON array.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 患者会话消息列表: paged consultations of one patient.
 */
public class GetPatientDialogsBean extends BaseResponseBean {

    @JsonProperty("DATA")
    private GetPatientDialogsResultData data;

    public GetPatientDialogsResultData getData() {
        return data;
    }

    public void setData(GetPatientDialogsResultData data) {
        this.data = data;
    }

    public static class GetPatientDialogsResultData {

        /**
         * Null rather than empty when LIST is missing.
         */
        @JsonProperty("LIST")
        private ArrayList<PatientDialogsBean> list;
        /**
         * Primitive ints, so a missing PAGENUM or MAXPAGE reads as 0.
         */
        @JsonProperty("PAGENUM")
        private int pageNum;
        @JsonProperty("MAXPAGE")
        private int maxPage;

        public ArrayList<PatientDialogsBean> getList() {
            return list;
        }

        public void setList(ArrayList<PatientDialogsBean> list) {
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

        public static class PatientDialogsBean {

            /**
             * Stays a String, the same type JsonRequest.getdialogmessageJson takes for its
             * DIALOGID.
             */
            @JsonProperty("DIALOGID")
            private String dialogId;
            /**
             * Kept as text rather than a boolean, so compare its string value with the constant on
             * the left.
             */
            @JsonProperty("ISFAV")
            private String isFav;
            @JsonProperty("LASTMSG")
            private String lastMsg;
            @JsonProperty("NAME")
            private String name;
            /**
             * Primitive int, so a row without NUMNEWMSG reads as 0 unread.
             */
            @JsonProperty("NUMNEWMSG")
            private int numNewMsg;
            @JsonProperty("STATUS")
            private String status;
            /**
             * Numeric string in units of 1e-7 s.
             */
            @JsonProperty("TIMESTAMP")
            private String timeStamp;
            /**
             * Spelled USRID in the JSON; the annotation binds that exact key.
             */
            @JsonProperty("USRID")
            private String usrId;
            @JsonProperty("DEPARTMENT")
            private String department;
            @JsonProperty("TYPE")
            private String type;

            /** FREE, TIME, WEEK or MONTH; the chat needs it once the consultation has started. */
            public String getType() {
                // Null when the reply had no TYPE. There is no setter, so only Jackson, through
                // the annotated private field, ever sets it.
                return type;
            }

            public String getDialogId() {
                return dialogId;
            }

            public void setDialogId(String dialogId) {
                this.dialogId = dialogId;
            }

            public String getIsFav() {
                return isFav;
            }

            public void setIsFav(String isFav) {
                this.isFav = isFav;
            }

            public String getLastMsg() {
                return lastMsg;
            }

            public void setLastMsg(String lastMsg) {
                this.lastMsg = lastMsg;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns 0 both for no unread messages and for a missing key.
             */
            public int getNumNewMsg() {
                return numNewMsg;
            }

            public void setNumNewMsg(int numNewMsg) {
                this.numNewMsg = numNewMsg;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * Returns the raw text. To get milliseconds, parse it as a long and divide by 10000:
             * "15000000" gives 1500 ms.
             */
            public String getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(String timeStamp) {
                this.timeStamp = timeStamp;
            }

            public String getUsrId() {
                return usrId;
            }

            public void setUsrId(String usrId) {
                this.usrId = usrId;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

        }

    }

}
