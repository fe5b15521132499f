/*
 * Builds the request body strings for the server calls. Each static method creates a fresh
 * org.json JSONObject, puts its arguments under fixed upper-case keys and returns the object's
 * toString(). No state is shared, so the methods can be called in any order and from any thread.
 * Every password argument except loginJson's is MD5-hashed through MD5Helper and upper-cased
 * before it is put. A JSONException is only printed, and because org.json drops a key whose value
 * is null, a null argument leaves that key out of the body.
 */
package com.obvetor.kingmed_doc.common.bean;

import com.obvetor.kingmed_doc.common.util.helper.java.security.MD5Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson {
    
    /** password: already the upper-case MD5 digest (LoginActivity hashes the typed one; activate saves it so). */
    public static String loginJson(String phonenum, String password) {

        // No MD5 step runs here, unlike activateJson, so a caller that hashes the value again
        // would send the digest of the digest.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONENUM", phonenum);
            jsonObject.put("PASSWORD", password);
        } catch (JSONException e) {
            // The exception is only printed, and the method still returns the object built so far,
            // so a caller never receives a JSONException from these builders; the same pattern
            // repeats in every method below.
            e.printStackTrace();
        }

        // toString() yields compact JSON such as {"PHONENUM":"p","PASSWORD":"D"}, with string
        // values quoted and no whitespace.
        String login = jsonObject.toString();
        
        return login;
    }
    
    /**
     * Registration body: phone, captcha and captchaSeq are put as given with no trimming or format
     * check, so an empty captcha is sent as an empty string rather than left out.
     */
    public static String registerJson(String phone, String captcha, String captchaSeq) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONENUM", phone);
            jsonObject.put("CAPTCHA", captcha);
            jsonObject.put("CAPTCHASEQ", captchaSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String register = jsonObject.toString();

        return register;
    }
    
    /**
     * Takes the plain password and hashes it here, so the body carries the upper-cased MD5Helper
     * digest, the same form loginJson expects to receive.
     */
    public static String activateJson(String phone, String password, String token) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONENUM", phone);
            // Upper-casing fixes the case whatever MD5Helper.MD5 returns; for example, a result of
            // "ab12" is sent as "AB12".
            jsonObject.put("PASSWORD", MD5Helper.MD5(password).toUpperCase());
            jsonObject.put("TOKEN", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String activate = jsonObject.toString();

        return activate;
    }
    
    /**
     * Logout needs only the session id; a null session_id yields the empty object {}.
     */
    public static String logoutJson(String session_id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String logout = jsonObject.toString();
        
        return logout;
    }
    
    /**
     * Password-reset body: the captcha pair goes in unchanged, while NEWPASS is hashed and
     * upper-cased as in activateJson, so the caller passes the plain new password. The local
     * variable named logout is only a reused name.
     */
    public static String forgetJson(String phone, String captcha, String captchaSeq, String NEWPASS) {
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONENUM", phone);
            jsonObject.put("CAPTCHA", captcha);
            jsonObject.put("CAPTCHASEQ", captchaSeq);
            jsonObject.put("NEWPASS", MD5Helper.MD5(NEWPASS).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String logout = jsonObject.toString();
        
        return logout;
    }
    
    /**
     * Verification details body: all eight values are strings put as given, and the body is keyed
     * by PHONENUM instead of a session id.
     */
    public static String subValInfoJson(String phonenum, String name,
            String city, String hospital, String department, String title,
            String officetel, String license) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONENUM", phonenum);
            jsonObject.put("NAME", name);
            jsonObject.put("CITY", city);
            jsonObject.put("HOSPITAL", hospital);
            jsonObject.put("DEPARTMENT", department);
            jsonObject.put("TITLE", title);
            jsonObject.put("OFFICETEL", officetel);
            jsonObject.put("LICENSE", license);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String subvalinfo = jsonObject.toString();

        return subvalinfo;
    }
    
    /**
     * Status lookup keyed only by PHONENUM, with no SESSIONID; this is the same identifying key
     * that subValInfoJson uses.
     */
    public static String getValStatusJson(String phonenum) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONENUM", phonenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String getValStatus = jsonObject.toString();

        return getValStatus;
    }
    
    /**
     * Profile update body carrying the session id and three strings, portrait among them, all put
     * unchanged; the local subvalinfo is only a reused name.
     */
    public static String updProFileJson(String sessionId, String portrait, String attending,
            String signature) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", sessionId);
            jsonObject.put("PORTRAIT", portrait);
            jsonObject.put("ATTENDING", attending);
            jsonObject.put("SIGNATURE", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String subvalinfo = jsonObject.toString();

        return subvalinfo;
    }
    /**
     * Profile read body with SESSIONID only, the same shape as logoutJson.
     */
    public static String getProFileJson(String session_id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String getprofile = jsonObject.toString();
        
        return getprofile;
    }
    
    /**
     * Binds a payment account: ACCOUNT and NAME go in unchanged alongside the session.
     */
    public static String bindPayAccountJson(String session_id, String account, String name) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("ACCOUNT", account);
            jsonObject.put("NAME", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bindpayaccount = jsonObject.toString();

        return bindpayaccount;
    }
    
    /**
     * Uses the same keys as bindPayAccountJson, minus NAME.
     */
    public static String validatePayAccountJson(String session_id, String account) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("ACCOUNT", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String validatePayAccount = jsonObject.toString();

        return validatePayAccount;
    }
    
    /**
     * Service-settings read body, with SESSIONID only.
     */
    public static String getServiceInfoJson(String session_id) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String getserviceinfo = jsonObject.toString();

        return getserviceinfo;
    }
    
    /**
     * Service-settings update body with twelve values. Everything is a string except workMask,
     * which is an int and so serialises as a JSON number: workMask 3 gives "WORKMASK":3, while a
     * timeWage of "3" gives "TIMEWAGE":"3".
     */
    public static String updServiceInfoJson(String session_id, String isAvailable, String timeWage,
            String weeklyWage, String monthlyWage, int workMask, String amStart, String amFinish,
            String pmStart, String pmFinish, String WEEKLYSERVAVAIL, String MONTHLYSERVAVAIL) {
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("ISAVAILABLE", isAvailable);
            jsonObject.put("TIMEWAGE", timeWage);
            jsonObject.put("WEEKLYWAGE", weeklyWage);
            jsonObject.put("MONTHLYWAGE", monthlyWage);
            jsonObject.put("WORKMASK", workMask);
            // The morning and afternoon times are put exactly as the caller formats them; no time
            // format is imposed here.
            jsonObject.put("AMSTART", amStart);
            jsonObject.put("AMFINISH", amFinish);
            jsonObject.put("PMSTART", pmStart);
            jsonObject.put("PMFINISH", pmFinish);
            jsonObject.put("WEEKLYSERVAVAIL", WEEKLYSERVAVAIL);
            jsonObject.put("MONTHLYSERVAVAIL", MONTHLYSERVAVAIL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String updserviceinfo = jsonObject.toString();

        return updserviceinfo;
    }
    
    /**
     * Paged income history; unlike getIncomeDetailJson and the other paged builders, this one
     * sends the page values as JSON strings.
     */
    public static String getIncomeHistJson(String session_id, int pagesize, int pagenum){
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
            // Appending "" turns the int into text, so pagesize 20 becomes "PAGESIZE":"20" and
            // pagenum 1 becomes "PAGENUM":"1".
            jsonObject.put("PAGESIZE", pagesize + "");
            jsonObject.put("PAGENUM", pagenum + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String getincomehist = jsonObject.toString();

        return getincomehist;
    }
    
    /**
     * Uses the same keys as getIncomeHistJson, but the ints are put directly, which gives
     * "PAGESIZE":20 as a number.
     */
    public static String getIncomeDetailJson(String session_id, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String incomedetail = jsonObject.toString();
        
        return incomedetail;
    }
    
    /**
     * Both passwords arrive plain and are hashed the same way, MD5 then upper-case, so the
     * original password goes out in the same form loginJson sends.
     */
    public static String changePswJson(String session_id, String newpass, String origpass){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("NEWPASS", MD5Helper.MD5(newpass).toUpperCase());
            jsonObject.put("ORIGPASS", MD5Helper.MD5(origpass).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String changepsw = jsonObject.toString();
        
        return changepsw;
    }
    
    /**
     * Rating body: rank is an int sent as a JSON number, and remark is free text put unchanged.
     */
    public static String subCommentJson(String session_id, int rank, String remark){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("RANK", rank);
            jsonObject.put("REMARK", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String subcomment = jsonObject.toString();
        
        return subcomment;
    }
    
    /**
     * Paged dialog list; isgetfav is a string flag passed through as given, while the page values
     * are sent as numbers.
     */
    public static String getMyDialogListJson(String session_id, int pagesize, int pagenum, String isgetfav){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
            jsonObject.put("ISGETFAV", isgetfav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String getmydialoglist = jsonObject.toString();
        
        return getmydialoglist;
    }
    
    /**
     * Sets the favourite flag of one dialog; isfav is put as a string exactly as given.
     */
    public static String chgDialogFavStatJson(String session_id, String dialog_id, String isfav){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("DIALOGID", dialog_id);
            jsonObject.put("ISFAV", isfav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String chgdialog = jsonObject.toString();
        
        return chgdialog;
    }
    
    /**
     * Paged history of one dialog, which is identified by DIALOGID alongside the session.
     */
    public static String getDialogHistJson(String session_id, String dialog_id, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("DIALOGID", dialog_id);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String getdialoghist = jsonObject.toString();
        
        return getdialoghist;
    }
    
    /**
     * Answers an invitation to a dialog; accept is a string put unchanged.
     */
    public static String acceptDeclineInvitationJson(String session_id, String dialog_id, String accept){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("DIALOGID", dialog_id);
            jsonObject.put("ACCEPT", accept);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String acceptdecline = jsonObject.toString();
        
        return acceptdecline;
    }
    
    /**
     * patientFinishDialogJson builds the same DIALOGID body, but keyed by PATIENTID instead of
     * SESSIONID.
     */
    public static String finishDialogJson(String session_id, String dialog_id){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("DIALOGID", dialog_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String finishdialog = jsonObject.toString();
        
        return finishdialog;
    }
    
    /**
     * Dialog status body that adds a USERID next to the session and dialog ids.
     */
    public static String getDialogStatusJson(String session_id, String dialog_id, String userid){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("DIALOGID", dialog_id);
            jsonObject.put("USERID", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String getdialogstatus = jsonObject.toString();
        
        return getdialogstatus;
    }
    /**
     * Paged messages of a dialog, carrying TOKEN instead of SESSIONID. The parameters have
     * upper-case names that match the keys they fill.
     */
    public static String getdialogmessageJson(String DIALOGID,String TOKEN,int PAGESIZE,int PAGENUM) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DIALOGID", DIALOGID);
            jsonObject.put("TOKEN", TOKEN);
            jsonObject.put("PAGESIZE", PAGESIZE);
            jsonObject.put("PAGENUM", PAGENUM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getdialogmessage = jsonObject.toString();
        return getdialogmessage;
    }   
    /**
     * Binds an account by username and password; the password is hashed and upper-cased here as in
     * activateJson, so pass it plain.
     */
    public static String bindHsptAcctJson(String session_id, String username, String password){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("USERNAME", username);
            jsonObject.put("PASSWORD", MD5Helper.MD5(password).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String bindhsptacct = jsonObject.toString();
        
        return bindhsptacct;
    }
    
    /**
     * Report search with four text filters plus paging. FROM and TO are put exactly as given, so
     * matching their format is up to the caller, and a null filter drops its key.
     */
    public static String searchReportsJson(String session_id, String keyword, String itemname, 
            String name, String requestcode, String from, String to, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("KEYWORD", keyword);
            jsonObject.put("ITEMNAME", itemname);
            jsonObject.put("NAME", name);
            jsonObject.put("REQUESTCODE", requestcode);
            jsonObject.put("FROM", from);
            jsonObject.put("TO", to);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String searchreports = jsonObject.toString();
        
        return searchreports;
    }
    
    /**
     * Paged reports for one patient, chosen by PHONENUM.
     */
    public static String getPatientReportsJson(String session_id, String phonenum, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("PHONENUM", phonenum);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String getpatientreports = jsonObject.toString();
        
        return getpatientreports;
    }
    
    /**
     * Detail of one report, chosen by ID.
     */
    public static String getReportDetailJson(String session_id, String id){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String getreportdetail = jsonObject.toString();
        
        return getreportdetail;
    }
    
    /**
     * Paged patient list for the session.
     */
    public static String getPatientListJson(String session_id, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String patientlist = jsonObject.toString();
        
        return patientlist;
    }
    
    /**
     * Paged medical records selected by PATIENTID alone, with no SESSIONID.
     */
    public static String getMeDicalRecordJson(String patient_id, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String medicalrecord = jsonObject.toString();
        
        return medicalrecord;
    }
    
    /**
     * Paged dialogs of one patient, sending both the session and PATIENTID.
     */
    public static String getPatientdialogsJson(String session_id, String patient_id, int pagesize, int pagenum){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("SESSIONID", session_id);
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM", pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String patientdialogs = jsonObject.toString();
        
        return patientdialogs;
    }
    /**
     * Captcha request: method, type and phone number are put as given, with no check of the method
     * or type values.
     */
    public static String captchaJson(String method, String type,String phonenum) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("METHOD", method);
            jsonObject.put("TYPE", type);
            jsonObject.put("PHONENUM", phonenum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String captcha = jsonObject.toString();

        return captcha;
    }
    /**
     * Starts a dialog between a patient and a named doctor; message and source are put unchanged.
     */
    public static String initDialogJson(String patient_id,String doctor_id,String message,String source){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("DOCTORID", doctor_id);
            jsonObject.put("MESSAGE", message);
            jsonObject.put("SOURCE", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String initdialog = jsonObject.toString();
        return initdialog;
    }
    /**
     * Like initDialogJson, but with DEPARTMENT where DOCTORID was, so no doctor is named in the
     * body.
     */
    public static String initFreeDialogJson(String patient_id, String department, String message, String source){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("DEPARTMENT", department);
            jsonObject.put("MESSAGE", message);
            jsonObject.put("SOURCE", source);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String initfreedialg = jsonObject.toString();
        return initfreedialg;
    }
    /**
     * Patient-side finish, keyed by PATIENTID instead of a session.
     */
    public static String patientFinishDialogJson(String patient_id, String dialog_id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("DIALOGID", dialog_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String patientFinishDialog = jsonObject.toString();
        return patientFinishDialog;
    }
    /**
     * Patient rating: RANK is a JSON number as in subCommentJson, but the free text goes under
     * TEXT, not REMARK.
     */
    public static String pationRankDialogJson(String patient_id, String dialog_id,int rank,String text){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("DIALOGID", dialog_id);
            jsonObject.put("RANK", rank);
            jsonObject.put("TEXT", text);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String pationRankDialog = jsonObject.toString();
        return pationRankDialog;
    }
    
    /**
     * Doctor search with four text filters; a null filter drops its key rather than sending null.
     */
    public static String searchDoctoresJson(String patient_id, String department, 
            String attending, String name, String hospital){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("DEPARTMENT", department);
            jsonObject.put("ATTENDING", attending);
            jsonObject.put("NAME", name);
            jsonObject.put("HOSPITAL", hospital);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String searchdoctors = jsonObject.toString();
        
        return searchdoctors;
    }
    
    /**
     * Medical record update. In the signature, sympton comes before patient_id, so callers must
     * follow the parameter order rather than the key order, and images is a single string put
     * unchanged.
     */
    public static String updateMedicalRecordJson(String record_id, String sympton, String patient_id,
            String hospital, String doctor, String date, String images){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("RECORDID", record_id);
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("SYMPTON", sympton);
            jsonObject.put("HOSPITAL", hospital);
            jsonObject.put("DOCTOR", doctor);
            jsonObject.put("DATE", date);
            jsonObject.put("IMAGES", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String updatemedicalrecord = jsonObject.toString();
        
        return updatemedicalrecord;
    }
    
    /**
     * Deletes a record chosen by RECORDID alone.
     */
    public static String delMedicalRecordJson(String record_id){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("RECORDID", record_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String delmedicalrecord = jsonObject.toString();
        
        return delmedicalrecord;
    }
    /**
     * Patient update body with eleven values, all strings including AGE, so an age is sent as text
     * such as "30".
     */
    public static String updatePatientJson(String patient_id,String open_id,String name, String sex, String portrait, String age,
            String nativeplace, String national, String marrage, String professional, String allergy){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("PATIENTID", patient_id);
            jsonObject.put("OPENID", open_id);
            jsonObject.put("NAME", name);
            jsonObject.put("SEX", sex);
            jsonObject.put("PORTRAIT", portrait);
            jsonObject.put("AGE", age);
            jsonObject.put("NATIVEPLACE", nativeplace);
            jsonObject.put("NATIONAL", national);
            jsonObject.put("MARRAGE", marrage);
            jsonObject.put("PROFESSIONAL", professional);
            jsonObject.put("ALLERGY", allergy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String updatepatient = jsonObject.toString();
        
        return updatepatient;
    }
    
    /**
     * Deletes a patient chosen by PATIENTID.
     */
    public static String delPatientJson(String patient_id){
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("PATIENTID", patient_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String delpatient = jsonObject.toString();
        
        return delpatient;
    }
    /**
     * Notification body naming a dialog and one message in it, with no session.
     */
    public static String messageNotificationJson(String dialog_id, String message_id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DIALOGID", dialog_id);
            jsonObject.put("MESSAGEID", message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String messageNotification = jsonObject.toString();
        return messageNotification;
    }
    /**
     * Paged list with no identifying key at all, only PAGESIZE and PAGENUM as numbers.
     */
    public static String getLivingDialogsJson(int pagesize,int pagenum){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PAGESIZE", pagesize);
            jsonObject.put("PAGENUM",pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getlivingdialogs = jsonObject.toString();
        return getlivingdialogs;
    }
    /**
     * Validation body pairing a USERID with an APPTOKEN; both strings are put as given.
     */
    public static String validateIMUserJson(String user_id,String apptoken){
        JSONObject  jsonObject = new JSONObject();
        try {
            jsonObject.put("USERID", user_id);
            jsonObject.put("APPTOKEN", apptoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String validateimuser = jsonObject.toString();
        return validateimuser;
    }
    /**
     * Body with the session and dialog ids, the same keys that getdialogbyidJson uses.
     */
    public static String clearnewmsgJson(String SESSIONID,String DIALOGID){
        JSONObject  jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", SESSIONID);
            jsonObject.put("DIALOGID", DIALOGID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String clearnewmsg = jsonObject.toString();
        return clearnewmsg;
    }
    
    /**
     * Unlike every other builder, this body depends on the clock, so calls made in different
     * milliseconds produce different strings.
     */
    public static String checknewactivityJson(String SESSIONID){
        JSONObject  jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", SESSIONID);
            // currentTimeMillis is a long count of milliseconds since the Unix epoch, sent as a
            // JSON number and taken when the body is built, not when it is sent.
            jsonObject.put("TIMESTAMP", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String checknewactivity = jsonObject.toString();
        return checknewactivity;
    }
    
    /**
     * Fetches one dialog by id; its keys match clearnewmsgJson.
     */
    public static String getdialogbyidJson(String SESSIONID,String DIALOGID){
        JSONObject  jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", SESSIONID);
            jsonObject.put("DIALOGID", DIALOGID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getdialogbyid = jsonObject.toString();
        return getdialogbyid;
    }
    
    /**
     * Body with the session and a USERID, both strings put unchanged.
     */
    public static String getPAppInfoJson(String SESSIONID,String USERID){
        JSONObject  jsonObject = new JSONObject();
        try {
            jsonObject.put("SESSIONID", SESSIONID);
            jsonObject.put("USERID", USERID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getPAppInfo = jsonObject.toString();
        return getPAppInfo;
    }
    

}
