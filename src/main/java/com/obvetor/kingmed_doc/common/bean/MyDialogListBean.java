/*
 * Carries one consultation row that Jackson fills from upper-case JSON keys through @JsonProperty.
 * It is Serializable, so a whole row can travel between screens. Identity rests on dialogId alone,
 * because equals and hashCode both use it. Two rows with different names, statuses or unread
 * counts therefore still count as the same dialog, and hash-based de-duplication keeps only one of
 * them.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One consultation (dialog) row of getmydialoglist. Passed to the chat screen as an extra.
 */
public class MyDialogListBean implements Serializable {

    /**
     * The fixed UID keeps rows serialized earlier readable after compatible field changes;
     * changing it makes those serialized forms fail to load.
     */
    private static final long serialVersionUID = -6325414232455743328L;

    @JsonProperty("DIALOGID")
    private String dialogId;
    @JsonProperty("NAME")
    private String name;
    @JsonProperty("LASTMSG")
    private String lastMsg;
    /**
     * INIT, START, FINISHED, COMMENT, MISSED or REJECTED.
     */
    @JsonProperty("STATUS")
    private String status;
    /**
     * Numeric string in units of 1e-7 s, like the IM message MID.
     */
    @JsonProperty("TIMESTAMP")
    private String timeStamp;
    @JsonProperty("USERID")
    private String userId;
    @JsonProperty("PORTRAIT")
    private String portrait;
    @JsonProperty("USERPORTRAIT")
    private String userPortrait;
    /**
     * FREE, TIME, WEEK or MONTH.
     */
    @JsonProperty("TYPE")
    private String type;
    /**
     * Unread count. It is a primitive int, so it stays 0 when the JSON has no NUMNEWMSG key.
     */
    @JsonProperty("NUMNEWMSG")
    private int numNewMsg;
    @JsonProperty("ISFAV")
    private String isFav;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    /**
     * Returns the TYPE value, one of those listed on the field.
     */
    public String getTYPE() {
        return type;
    }

    public void setTYPE(String type) {
        this.type = type;
    }

    public int getNumNewMsg() {
        return numNewMsg;
    }

    public void setNumNewMsg(int numNewMsg) {
        this.numNewMsg = numNewMsg;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    /**
     * Rows are the same dialog when their DIALOGID is; CollectFragment.singleElement drops
     * duplicates with it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and an instance of a subclass can equal one of this class.
        if (!(o instanceof MyDialogListBean)) {
            return false;
        }
        String other = ((MyDialogListBean) o).dialogId;
        // Null-safe comparison: two rows with a null dialogId are equal, and a null id never
        // equals a non-null one.
        return dialogId == null ? other == null : dialogId.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes only dialogId so that it stays consistent with equals; a null id hashes to 0.
        return dialogId == null ? 0 : dialogId.hashCode();
    }

}
