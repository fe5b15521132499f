/*
 * Runs the account flow for a user: login, registration by captcha, activation, verification,
 * password reset, status checks, profile calls and logout. Most static methods build a JSON body,
 * post it to a named endpoint, and in the response listener dismiss the progress dialog and open
 * the next screen according to the account status. Each method casts the given Context to
 * AbsConsultationBaseActivity, so callers must pass such an activity. The methods share state
 * through SettingManagerUtils keys such as PHONENUM, PASSWORD, WAITREVIEW_Flag and
 * UserLoginBeanObjKey, and switch the push tag between XUE_SHU_OFF on login and XUE_SHU_ON on
 * logout.
 */
package com.obvetor.kingmed_doc.module.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ks.gopush.cli.GoPushCliHelper;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.ActivateBean;
import com.obvetor.kingmed_doc.common.bean.CaptchaBean;
import com.obvetor.kingmed_doc.common.bean.ForgetBean;
import com.obvetor.kingmed_doc.common.bean.GetProFileBean;
import com.obvetor.kingmed_doc.common.bean.GetValStatusBean;
import com.obvetor.kingmed_doc.common.bean.GetdepartmentlistBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.RegisterBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.bean.SubValInfoBean;
import com.obvetor.kingmed_doc.common.bean.UpdProFileBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.security.MD5Helper;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.ImproveInfoActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.Login.PasswordSetActivity;
import com.obvetor.kingmed_doc.module.Login.RegisterSuccessActivity;
import com.obvetor.kingmed_doc.module.Login.RejectedActivity;
import com.obvetor.kingmed_doc.module.Login.WaitValidateActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state; its only shared state is the status constants and the static
 * mAliasCallback, so every method can be called directly on the class.
 */
public class UserBusiness {



    /**
     * Log tag for this class; it holds the fully qualified class name.
     */
    public static final String Tag = UserBusiness.class.getName() ;
    /**
     * These four values are compared with getAccStatus() using equals. A status outside these four
     * matches no branch, so the user stays on the current screen with only the dialog dismissed.
     */
    public static final String INCOMPLETED = "INCOMPLETED" ;
    public static final String REJECTED   = "REJECTED" ;
    public static final String GOOD = "GOOD" ;
    public static final String WAITREVIEW = "WAITREVIEW" ;

    /**
     * Shows a progress dialog and posts the "login" request. On a SUCCESS result it routes by
     * account status, and on GOOD it also sets up the local session. Unlike the other methods
     * here, it passes an error listener, so a network failure also dismisses the dialog.
     */
    public static void login(final Context context, final String phone, final String password) {

        ((AbsConsultationBaseActivity) context).showProgressDialog("正在登陆");
        String Json = RequestJson.loginJson(phone, password);

        HttpAPI.createAndStartPostStringRequest(context, "login", null, null, Json, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(final LoginBean bean) {

                ((AbsConsultationBaseActivity) context).dismissDialog();

                LogHelper.logD("LonginActivity", bean.getResult());


                // Any result other than "SUCCESS" shows the server's description as a toast and
                // leaves the login screen open, so the user can try again.
                if (bean.getResult().equals("SUCCESS")) {
                    if (bean.getData().getAccStatus().equals(INCOMPLETED)) {
                        // INCOMPLETED: the phone number goes to the info screen as the PHONENUM
                        // extra, and the current activity is finished.
                        Intent mIntent = new Intent(context, ImproveInfoActivity.class);
                        mIntent.putExtra("PHONENUM", phone);
                        context.startActivity(mIntent);
                        ((Activity) context).finish();

                        // Also finishes the static LoginActivity instance when one is set, so no
                        // login screen is left behind. Any exception from that second finish is
                        // ignored, which also covers the case where the instance is the current
                        // activity and was already finished.
                        if (LoginActivity.instance != null) {
                            try {
                                LoginActivity.instance.finish();
                            } catch (Exception e) {

                            }
                        }


                    }   else if (bean.getData().getAccStatus().equals(GOOD)) {
                        // GOOD: stores the session, starts push, opens the main screen, then
                        // clears the stored credentials.
                        SettingManagerUtils setting = new SettingManagerUtils(context);


                        // The phone number is written into the bean as its user ID before
                        // serializing. This way both the stored copy and the in-memory bean carry
                        // it.
                        bean.getData().setUserID(phone);
                        String beanStr = ObjectSerializer.serialize(bean);
                        // Stored under the same key that logout overwrites with an empty string.
                        // The static assignment below puts the session in memory without reading
                        // settings back.
                        setting.saveParam("UserLoginBeanObjKey", beanStr);
                        KingmedDocApplication.UserLoginBean = bean ;

                        // Push is initialised and resumed here because logout calls stopPush.
                        // Without resumePush, pushes would stay stopped after logging out and in
                        // again.
                        JPushInterface.init(context);
                        JPushInterface.resumePush(context);


                        // The tag set contains only XUE_SHU_OFF. The outcome is reported to
                        // mAliasCallback, which only writes it to the log.
                        Set<String> set = new HashSet<>();
                        set.add("XUE_SHU_OFF");
                        JPushInterface.setAliasAndTags(context.getApplicationContext(), null, set,  mAliasCallback);
                        context.startActivity(new Intent(context, InitMainActivity.class));

                        ((Activity) context).finish();
                        // Clears the PHONENUM and PASSWORD values that activate and the WAITREVIEW
                        // branches store. This runs only after a successful GOOD login.
                        setting.saveParam("PHONENUM", "");
                        setting.saveParam("PASSWORD", "");
                        //login success ;
                        setting.saveParam("ALLIPAY_ACCOUNT", bean.getData().getAccount());
                        // Together with the line above, keeps the account and account name from
                        // the login response under the ALLIPAY keys.
                        setting.saveParam("ALLIPAY_NAME", bean.getData().getAccountname());

                    } else if (bean.getData().getAccStatus().equals(WAITREVIEW)) {

                        // WAITREVIEW: stores the same flag and phone number that activate and
                        // subvalinfo store in this state, then opens the waiting screen with the
                        // phone number as an extra.
                        SettingManagerUtils setting = new SettingManagerUtils(context);
                        setting.saveParam("WAITREVIEW_Flag", true);
                        setting.saveParam("PHONENUM", phone);



                        Intent mIntent = new Intent(context, WaitValidateActivity.class);
                        mIntent.putExtra("PHONENUM", phone);
                        ((Activity) context).startActivity(mIntent);
                        ((Activity) context).finish();

                    } else if (bean.getData().getAccStatus().equals(REJECTED)) {

                        // REJECTED: unlike the other branches, no PHONENUM extra is passed to the
                        // next screen.
                        context.startActivity(new Intent(context, RejectedActivity.class));
                        ((Activity) context).finish();
                    }
                } else {
                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((AbsConsultationBaseActivity)context).dismissDialog();
                // The dialog is dismissed before the error is handed to RequestError.Error, so a
                // failed request never leaves the dialog showing.
                RequestError.Error(volleyError);
            }
        });


    }

    /**
     * Posts the phone number with the captcha and the captcha sequence that the captcha request
     * returned. The user moves on to setting a password only when the result is SUCCESS and the
     * response carries a non-empty token. A SUCCESS without a token only dismisses the dialog.
     */
    public static void register(final Context context, final String PHONENUM, final String CAPTCHA, final String CAPTCHASEQ) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在注册");

        String Json = RequestJson.registerJson(PHONENUM, CAPTCHA, CAPTCHASEQ);

        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "register", Json, RegisterBean.class, new Response.Listener<RegisterBean>() {
            @Override
            public void onResponse(RegisterBean bean) {
                LogHelper.logD(Tag, bean.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();
                if (bean.getResult().equals("SUCCESS")) {

                    if (bean != null && bean.getData() != null && !StringUtil.isEmpty(bean.getData().getToken())) {

                        // The token and phone number travel to PasswordSetActivity as extras.
                        // activate later takes a TOKEN argument along with the phone number and
                        // password.
                        Intent mIntent = new Intent(context, PasswordSetActivity.class);
                        mIntent.putExtra("PHONENUM", PHONENUM);
                        mIntent.putExtra("TOKEN", bean.getData().getToken());
                        context.startActivity(mIntent);
                        ((AbsConsultationBaseActivity) context).finish();

                    }

                } else {
                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                }

            }
        });
    }

    /**
     * Maps the two flags to the request strings. For example, IsRegister=true and IsSMS=false
     * gives type "REGISTER" and send type "VOICE", while IsRegister=false and IsSMS=true gives
     * "FORGET" and "SMS". This method shows a progress dialog but never dismisses it, so the
     * caller's listener must do that.
     */
    public static void captcha(Context context, String PHONENUM, boolean IsSMS, boolean IsRegister, Response.Listener<CaptchaBean> listener) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在获取验证码");

        String CAPTCHATYPE = null;
        if (IsRegister == true) {
            CAPTCHATYPE = "REGISTER";
        } else {
            CAPTCHATYPE = "FORGET";
        }

        String CAPTCHASENDTYPE = null;
        if (IsSMS == true) {
            CAPTCHASENDTYPE = "SMS";
        } else {
            CAPTCHASENDTYPE = "VOICE";
        }


        String Json = RequestJson.captchaJson(CAPTCHATYPE, CAPTCHASENDTYPE, PHONENUM);

        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "captcha", Json, CaptchaBean.class, listener);
    }

    /**
     * Activates the account with the new password and token. It stores the phone number and
     * password locally, then routes by status. GOOD leads to RegisterSuccessActivity rather than
     * the main screen, and no login bean is stored here.
     */
    public static void activate(final Context context, final String PHONENUM, final String PASSWORD, final String TOKEN) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在激活账号");
        String Json = RequestJson.activateJson(PHONENUM, PASSWORD, TOKEN);


        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "activate", Json, ActivateBean.class, new Response.Listener<ActivateBean>() {
            @Override
            public void onResponse(ActivateBean bean) {
                LogHelper.logD(Tag, bean.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();

                if (bean.getResult().equals("SUCCESS")) {


                    SettingManagerUtils settingManagerUtils = new SettingManagerUtils(context);
                    // These values stay in settings until a GOOD login clears both keys.
                    settingManagerUtils.saveParam("PHONENUM", PHONENUM);
                    // Kept as the digest that login sends, never as the typed password
                    settingManagerUtils.saveParam("PASSWORD", MD5Helper.MD5(PASSWORD).toUpperCase());


                    Intent mIntent = null;
                    // Uses the same four-way routing by status as subvalinfo. Only INCOMPLETED and
                    // WAITREVIEW pass the phone number on.
                    if (bean.getData().getAccStatus().equals(INCOMPLETED)) {
                        mIntent = new Intent(context, ImproveInfoActivity.class);
                        mIntent.putExtra("PHONENUM", PHONENUM);
                        context.startActivity(mIntent);
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(WAITREVIEW)) {

                        // PHONENUM was already saved above, so this branch only sets the review
                        // flag.
                        settingManagerUtils.saveParam("WAITREVIEW_Flag", true);
                        mIntent = new Intent(context, WaitValidateActivity.class);
                        mIntent.putExtra("PHONENUM", PHONENUM);
                        context.startActivity(mIntent);
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(GOOD)) {

                        context.startActivity(new Intent(context, RegisterSuccessActivity.class));
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(REJECTED)) {

                        context.startActivity(new Intent(context, RejectedActivity.class));
                        ((AbsConsultationBaseActivity) context).finish();
                    }
                } else {
                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                }


            }
        });
    }

    /**
     * Submits the user's verification details in one request body built by
     * RequestJson.subValInfoJson, then routes by the status the server returns.
     */
    public static void subvalinfo(final Context context, final String PHONENUM, String NAME, String CITY, String HOSPITAL, String DEPARTMENT, String TITLE, String OFFICETEL, String LICENSE) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在提交个人认证信息");
        String Json = RequestJson.subValInfoJson(PHONENUM, NAME, CITY, HOSPITAL, DEPARTMENT, TITLE, OFFICETEL, LICENSE);

        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "subvalinfo", Json, SubValInfoBean.class, new Response.Listener<SubValInfoBean>() {
            @Override
            public void onResponse(SubValInfoBean bean) {
                LogHelper.logD(Tag, bean.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();

                if (bean.getResult().equals("SUCCESS")) {


                    if (bean.getData().getAccStatus().equals(INCOMPLETED)) {

                        Intent mIntent = new Intent(context, ImproveInfoActivity.class);
                        mIntent.putExtra("PHONENUM", PHONENUM);
                        context.startActivity(mIntent);
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(WAITREVIEW)) {

                        // Stores the review flag and phone number here because, unlike activate,
                        // this method has not saved PHONENUM earlier.
                        SettingManagerUtils setting = new SettingManagerUtils(context);
                        setting.saveParam("WAITREVIEW_Flag", true);
                        setting.saveParam("PHONENUM", PHONENUM);



                        Intent mIntent = new Intent(context, WaitValidateActivity.class);
                        mIntent.putExtra("PHONENUM", PHONENUM);
                        context.startActivity(mIntent);


                        ((AbsConsultationBaseActivity) context).finish();


                    } else if (bean.getData().getAccStatus().equals(GOOD)) {

                        context.startActivity(new Intent(context, RegisterSuccessActivity.class));
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(REJECTED)) {
                        context.startActivity(new Intent(context, RejectedActivity.class));
                        ((AbsConsultationBaseActivity) context).finish();
                    }
                } else {
                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                }


            }
        });

    }

    /**
     * Logs out locally without any server request. It switches the push tag to XUE_SHU_ON and
     * stops push. It then shuts down the socket helper, clears the stored login bean, resets two
     * settings, and returns to LoginActivity, finishing the current screen.
     */
    public static void logout(final Context context, String session_id) {

        Set<String> set = new HashSet<>();
        set.add("XUE_SHU_ON");
        // This inline callback logs the same outcomes as mAliasCallback. Tag-setting results are
        // only written to the log and never change the logout flow.
        JPushInterface.setAliasAndTags(context, null, set, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs;
                switch (code) {
                    case 0:
                        logs = "Set tag and alias success";
                        Log.e(Tag, logs);
                        break;

                    case 6002:
                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                        Log.e(Tag, logs);
                        break;
                    default:
                        logs = "Failed with errorCode = " + code;
                        Log.e(Tag, logs);
                }
            }
        });
        // Stops push until the next GOOD login, which calls resumePush.
        JPushInterface.stopPush(context);
        // The helper is checked for null before destory() is called, and its heartBeatTask is
        // checked before it is cancelled. This way logout works even when no socket helper or
        // heartbeat task was created.
        GoPushCliHelper mHelper = KingmedDocApplication.getSocketHelper();
        if(null!=mHelper){
            mHelper.destory();
            if(null!= mHelper.heartBeatTask){
                mHelper.heartBeatTask.cancel();
            }
        }
        SettingManagerUtils setting = new SettingManagerUtils(context);
        // Overwrites the serialized login bean with an empty string instead of removing the key.
        setting.saveParam("UserLoginBeanObjKey", "");
        // Sets FirstLoginFlag back to true and CountKey back to 0 on every logout.
        setting.saveParam("FirstLoginFlag", true);
        setting.saveParam("CountKey", 0);
        ((AbsConsultationBaseActivity) context).startActivity(new Intent(context, LoginActivity.class));
        ((AbsConsultationBaseActivity) context).finish();

    }

    /**
     * Resets the password using the phone number, captcha, captcha sequence and new password. Both
     * outcomes show the server's description as a toast. Only a success also finishes the screen.
     */
    public static void forget(final Context context, String PHONENUM, String CAPTCHA, String CAPTCHASEQ, String NEWPASS) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在提交");
        String Json = RequestJson.forgetJson(PHONENUM, CAPTCHA, CAPTCHASEQ, NEWPASS);

        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "forget", Json, ForgetBean.class, new Response.Listener<ForgetBean>() {
            @Override
            public void onResponse(ForgetBean bean) {
                LogHelper.logD(Tag, bean.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();

                // Accepts either result string as success. For example, "OK" finishes the screen,
                // while "FAIL" only shows the toast.
                if (bean.getResult().equals("SUCCESS") || bean.getResult().equals("OK")) {

                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                    ((AbsConsultationBaseActivity) context).finish();


                } else {
                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                }


            }
        });
    }

    /**
     * Checks the review status and routes the same way as activate, except for WAITREVIEW. In that
     * state nothing happens beyond dismissing the dialog, so the user stays on the waiting screen
     * and can check again.
     */
    public static void getvalstatus(final Context context, final String PHONENUM) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在检查审核状态");
        String Json = RequestJson.getValStatusJson(PHONENUM);

        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "getvalstatus", Json, GetValStatusBean.class, new Response.Listener<GetValStatusBean>() {
            @Override
            public void onResponse(final GetValStatusBean bean) {
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();

                if (bean.getResult().equals("SUCCESS")) {

                    if (bean.getData().getAccStatus().equals(INCOMPLETED)) {

                        Intent mIntent = new Intent(context, ImproveInfoActivity.class);
                        mIntent.putExtra("PHONENUM", PHONENUM);
                        context.startActivity(mIntent);
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(WAITREVIEW)) {
                        // still under review: stay on the current screen

                    } else if (bean.getData().getAccStatus().equals(GOOD)) {

                        context.startActivity(new Intent(context, RegisterSuccessActivity.class));
                        ((AbsConsultationBaseActivity) context).finish();
                    } else if (bean.getData().getAccStatus().equals(REJECTED)) {

                        context.startActivity(new Intent(context, RejectedActivity.class));
                        ((AbsConsultationBaseActivity) context).finish();
                    }

                } else {
                    ((AbsConsultationBaseActivity) context).showToast(bean.getDescription());
                }


            }
        });

    }

    public static void getdepartmentlist(final Context context, Response.Listener<GetdepartmentlistBean> listener) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在加载科室资料");
        // Serializing an empty fastjson JSONObject gives "{}", so the request body carries no
        // fields.
        JSONObject mObject = new JSONObject();
        String Json = mObject.toString();

        // The dialog shown above is never dismissed here, so the caller's listener must dismiss
        // it.
        AbsHttpApi.GeneralCreateAndStartPostRequestWithJson(context, "getdepartmentlist", Json, GetdepartmentlistBean.class, listener);
    }

    /**
     * Sends only the session ID and shows no dialog. It uses the AbsHttpApi call that takes a
     * SuccessAction instead of a Volley Listener, as updprofile also does.
     */
    public static void getprofile(final Context context, String SESSIONID, AbsHttpApi.SuccessAction<GetProFileBean> listener) {
        JSONObject mObject = new JSONObject();
        mObject.put("SESSIONID", SESSIONID);
        String Json = mObject.toString();
        AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(context, "getprofile", Json, GetProFileBean.class, listener);
    }

    public static void updprofile(Context context, String SESSIONID, String PORTRAIT, String SIGNATURE, String ATTENDING,
                                  AbsHttpApi.SuccessAction<UpdProFileBean> successAction) {
        ((AbsConsultationBaseActivity) context).showProgressDialog("正在提交个人资料");
        // Each of the three profile keys is always present in the body. Where StringUtil.isEmpty
        // reports a value empty, an empty string is sent in its place.
        JSONObject mJSONObject = new JSONObject();
        mJSONObject.put("SESSIONID", SESSIONID);
        mJSONObject.put("PORTRAIT", StringUtil.isEmpty(PORTRAIT) ? "" : PORTRAIT);
        mJSONObject.put("SIGNATURE", StringUtil.isEmpty(SIGNATURE) ? "" : SIGNATURE);
        mJSONObject.put("ATTENDING", StringUtil.isEmpty(ATTENDING) ? "" : ATTENDING);

        String Json = mJSONObject.toString();
        // The progress dialog shown above is never dismissed in this method, so successAction must
        // dismiss it.
        AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(context, "updprofile", Json, UpdProFileBean.class, successAction);
    }

    /**
     * Shared callback for the tag set in login. Every code is written through Log.e, including
     * success: code 0 means success, 6002 is reported as a timeout, and any other code is logged
     * with its number.
     */
    public static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e(Tag, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(Tag, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(Tag, logs);
            }
        }
    };


}
