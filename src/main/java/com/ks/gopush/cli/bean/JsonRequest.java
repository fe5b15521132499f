/*
 * Builds the JSON bodies posted to the push server, one static method per call. Each method fills
 * an org.json JSONObject and returns its text. Any JSONException is printed and swallowed, so the
 * caller still gets whatever keys were put before the failure. messageJson and senderJson feed
 * pushmessage2dialogJson: the message goes in as escaped text and the sender as a nested object.
 */
package com.ks.gopush.cli.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies for the push server, built with org.json.
 */
public class JsonRequest {

    public static String getofflinemsgJson(String key, String token, long mid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("KEY", key);
            jsonObject.put("TOKEN", token);
            // MID goes in as a JSON number, not a string.
            jsonObject.put("MID", mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same KEY and TOKEN pair as getofflinemsgJson, but without MID.
     */
    public static String clearofflinemsgJson(String key, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("KEY", key);
            jsonObject.put("TOKEN", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The MESSAGE text of a chat message: {"TYPE":type, "DATA":{"MESSAGE_TYPE", "MESSAGE", "VOICETIME"}}.
     */
    public static String messageJson(String type, String messageType, String message, String voiceTime) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // org.json's put removes a key when given null, so a null messageType, message or
            // voiceTime leaves that key out of DATA.
            data.put("MESSAGE_TYPE", messageType);
            data.put("MESSAGE", message);
            data.put("VOICETIME", voiceTime);
            jsonObject.put("TYPE", type);
            // DATA is put as an object, so it nests as JSON here. The whole result is then
            // returned as one string.
            jsonObject.put("DATA", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The SENDER object of a message, as in MSGBean.SENDER.
     */
    public static Object senderJson(String key, String platform) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UID", key);
            jsonObject.put("PLATFORM", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the JSONObject itself rather than its text, so that pushmessage2dialogJson nests
        // SENDER as an object and not as a quoted string.
        return jsonObject;
    }

    /**
     * message is the text from messageJson; it is sent as a string, as MSGBean.MESSAGE holds it.
     */
    public static String pushmessage2dialogJson(String message, String dialogId, String token, Object sender) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DIALOGID", dialogId);
            jsonObject.put("TOKEN", token);
            // MESSAGE is put as a string, so the text from messageJson ends up escaped inside this
            // body rather than nested as an object.
            jsonObject.put("MESSAGE", message);
            // SENDER is nested as whatever object is passed; the JSONObject from senderJson
            // serialises as nested JSON.
            jsonObject.put("SENDER", sender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getdialogmessageJson(String dialogId, String token, int pagesize, int pagenum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DIALOGID", dialogId);
            jsonObject.put("TOKEN", token);
            // PAGESIZE and PAGENUM go in as JSON numbers.
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
