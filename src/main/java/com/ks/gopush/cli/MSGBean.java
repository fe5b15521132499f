/*
 * Holds one chat message as Jackson maps it from JSON with upper-case keys: dialog id, message id,
 * text, receiver id and a nested sender with platform and user id. The @JsonProperty annotations
 * fix each JSON key to the exact upper-case name, so renaming a field does not change the wire
 * format. The getters and setters only carry values; nothing is checked, trimmed or converted, and
 * all ids stay strings as received.
 */
package com.ks.gopush.cli;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MSGBean implements Serializable {
    /**
     * A fixed version id keeps Java serialization readable across builds as long as the field set
     * is unchanged.
     */
    private static final long serialVersionUID = -7825824232455743328L;
    /**
     * 聊天信息的主题id
     */
    @JsonProperty("DIALOGID")
    private String DIALOGID;
    /**
     * 聊天信息消息id
     */
    @JsonProperty("MID")
    private String MID;
    /**
     * 聊天信息的内容
     */
    @JsonProperty("MESSAGE")
    private String MESSAGE;
    /**
     * 接收者的唯一id
     */
    @JsonProperty("RECEIVERUID")
    private String RECEIVERUID;
    /**
     * sender 节点
     */
    @JsonProperty("SENDER")
    private SENDER SENDER;

    /**
     * 聊天信息的主题id
     *
     * @return DIALOGID
     */
    public String getDIALOGID() {
        return DIALOGID;
    }


    /**
     * 聊天信息消息id
     *
     * @return MID
     */
    public String getMID() {
        return MID;
    }

    /**
     * 聊天信息消息id
     *
     * @param MID
     */
    public void setMID(String MID) {
        // Setters let Jackson or a caller fill the message; an absent key simply leaves the field
        // null.
        this.MID = MID;
    }

    /**
     * 聊天信息的主题id
     *
     * @param DIALOGID
     */
    public void setDIALOGID(String DIALOGID) {
        this.DIALOGID = DIALOGID;
    }

    /**
     * 聊天信息的内容
     *
     * @return MESSAGE
     */
    public String getMESSAGE() {
        return MESSAGE;
    }

    /**
     * 聊天信息的内容
     *
     * @param MESSAGE
     */
    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * 接收者的唯一id
     *
     * @return RECEIVERUID
     */
    public String getRECEIVERUID() {
        return RECEIVERUID;
    }

    /**
     * 接收者的唯一id
     *
     * @param RECEIVERUID
     */
    public void setRECEIVERUID(String RECEIVERUID) {
        this.RECEIVERUID = RECEIVERUID;
    }

    /**
     * sender 节点
     *
     * @return SENDER
     */
    public SENDER getSENDER() {
        return SENDER;
    }

    /**
     * sender 节点
     *
     * @param SENDER
     */
    public void setSENDER(SENDER SENDER) {
        this.SENDER = SENDER;
    }

    /**
     * Bound to the object under the SENDER key; both values are kept as plain strings, and a
     * missing sender leaves the outer field null.
     */
    public static class SENDER implements Serializable {
        private static final long serialVersionUID = -7625414232455743326L;
        /**
         * sender 平台
         */
        @JsonProperty("PLATFORM")
        private String PLATFORM;
        /**
         * sender 用户唯一识别码
         */
        @JsonProperty("UID")
        private String UID;

        /**
         * sender 平台
         *
         * @return PLATFORM
         */
        public String getPLATFORM() {
            return PLATFORM;
        }

        /**
         * sender 平台
         *
         * @param PLATFORM
         */
        public void setPLATFORM(String PLATFORM) {
            this.PLATFORM = PLATFORM;
        }

        /**
         * sender 用户唯一识别码
         *
         * @return UID
         */
        public String getUID() {
            return UID;
        }

        /**
         * sender 用户唯一识别码
         *
         * @param UID
         */
        public void setUID(String UID) {
            this.UID = UID;
        }
    }
}
