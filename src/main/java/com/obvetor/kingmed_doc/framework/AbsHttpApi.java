/*
 * Adds logged POST helpers on top of the shared HttpAPI Volley calls, each attaching error
 * handling tied to the calling screen. Every callback here casts the Context to
 * AbsConsultationBaseActivity, so callers must pass such an activity. The form variant packs the
 * whole parameter map into one field, while the JSON variants pass the body string through
 * unchanged. The three session-timeout overloads wrap the caller's SuccessAction: a result of
 * "FAIL" runs a logout sequence (push tags, stop push, close the socket helper, clear the saved
 * login, open LoginActivity, finish screens), and any other result is forwarded. They differ only
 * in how a failed request is handled.
 */
package com.obvetor.kingmed_doc.framework;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ks.gopush.cli.GoPushCliHelper;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.BaseResponseBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * Holds only static methods and no state; each request builds its own listeners, which capture
 * that call's arguments.
 */
public class AbsHttpApi extends HttpAPI {
    /**
     * Log tag for every log line in this class, the fully qualified class name.
     */
    static final String Tag = AbsHttpApi.class.getName();

    /**
     * 创建并发送 POST 请求，参数整体转成字符串后放在 str1 字段提交。
     * <p>
     * 调用此函数的 Context 必须是 AbsConsultationBaseActivity 的实例，出错时会关闭其进度对话框。
     */
    public static <T> RequestQueue GeneralCreateAndStartPostRequest(final Context mContext, final String apiPath,
                                                                    final Map<String, String> params,
                                                                    Class<T> clazz,
                                                                    Response.Listener<T> successListener) {
        // A fresh map with a single entry, so the server gets one field however many entries the
        // caller passed.
        Map<String, String> map = new HashMap<String, String>();
        // The value is the map's own toString text, not JSON; for a HashMap this looks like {id=7,
        // page=1}, in no fixed order. params must not be null.
        map.put("str1", params.toString());
        // Logs the wrapped map as sent, before the request is queued.
        LogHelper.logD(Tag, "接口：" + apiPath + " , 参数 ：" + map.toString());

        // The cast to AbsConsultationBaseActivity runs only when an error arrives, so a wrong
        // Context type fails at that point and not at the call. This listener logs the caller's
        // original params and closes the dialog without showing a toast.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogHelper.logE(Tag, "接口：" + apiPath + " , 参数 ：" + params.toString() + " , 错误:" + error.toString());
                ((AbsConsultationBaseActivity) mContext).dismissProgressDialog();
            }
        };

        // Passes the wrapped map and a null fourth argument to HttpAPI and returns the
        // RequestQueue it gives back; the JSON variants below return nothing.
        return HttpAPI.createAndStartPostRequest(mContext, apiPath, map,
                null, clazz, successListener, errorListener);
    }

    /**
     * 以 JSON 字符串为请求体创建并发送 POST 请求。
     * <p>
     * 调用此函数的 Context 必须是 AbsConsultationBaseActivity 的实例，出错时关闭进度对话框并提示请求失败。
     */
    public static <T> void GeneralCreateAndStartPostRequestWithJson(final Context context, final String apiPath,
                                                                    final String json,
                                                                    Class<T> Class,
                                                                    Response.Listener<T> successListener) {
        // Same handling as the form variant's error listener, plus a "请求失败" toast after the dialog
        // is closed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogHelper.logE(Tag, "接口：" + apiPath + " , 参数 ：" + json + " , 错误:" + error.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();
                ((AbsConsultationBaseActivity) context).showToast("请求失败");
            }
        };
        // The json string goes in as the body argument after two nulls; the response is parsed
        // into Class and delivered to successListener.
        HttpAPI.createAndStartPostStringRequest(context, apiPath, null, null, json, Class,
                successListener, errorListener);
    }

    /*
     * 通用接口，判断是否session过期，若过期，则跳转到登陆界面
     */
    public interface SuccessAction<T> {
        /**
         * Called only for responses whose result is not "FAIL"; the logout path never calls it.
         */
        public void onResponse(T response);
    }

    /**
     * Default-error overload. Class must be BaseResponseBean or a subclass, because the success
     * listener casts every parsed response to it.
     */
    public static <T> void GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(final Context context, final String apiPath,
                                                                                           final String json,
                                                                                           final Class<T> Class,
                                                                                           final SuccessAction<T> mSuccessAction) {

        // Wraps mSuccessAction so that every response is checked for an expired session before the
        // caller sees it.
        Response.Listener<T> Successlistener = new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                // Any response whose getResult() equals "FAIL" counts as an expired session,
                // whatever the endpoint; getResult() must not return null here.
                if (((com.obvetor.kingmed_doc.common.bean.BaseResponseBean) response).getResult().equals("FAIL")) {

                    ((AbsConsultationBaseActivity) context).showToast("登陆超时，请重新登陆");
                    // The push registration is set to a tag set holding only XUE_SHU_ON, with a
                    // null alias argument.
                    Set<String> tagSet = new HashSet<String>();
                    tagSet.add("XUE_SHU_ON");
                    // The callback only logs; its outcome does not change the logout steps that
                    // follow, which run without waiting for it.
                    JPushInterface.setAliasAndTags(context, null, tagSet, new TagAliasCallback() {

                        @Override
                        public void gotResult(int code, String arg1, Set<String> arg2) {
                            String logs;
                            // Code 0 is logged as success and 6002 as a timeout; any other code is
                            // logged with its number, all at error level.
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
                    // Called right after setAliasAndTags, before that call's callback has
                    // reported.
                    JPushInterface.stopPush(context);// 停止推送

                    // The application's socket helper may be null; when present it is closed and
                    // then its heartbeat task is cancelled.
                    GoPushCliHelper socketHelper = KingmedDocApplication.getSocketHelper();
                    if (socketHelper != null) {
                        socketHelper.destory();
                        // heartBeatTask is read after destory(); a null task is skipped, and
                        // cancel() stops any later runs of that TimerTask.
                        TimerTask task = socketHelper.heartBeatTask;
                        if (task != null) {
                            task.cancel();
                        }
                    }


                    SettingManagerUtils settingManagerUtils = new SettingManagerUtils(
                            context);
                    // Clears the stored login by writing an empty string under
                    // UserLoginBeanObjKey, before LoginActivity is started.
                    settingManagerUtils.saveParam("UserLoginBeanObjKey", "");
                    ((AbsConsultationBaseActivity) context).startActivity(new Intent(context, LoginActivity.class));
                    ((AbsConsultationBaseActivity) context).finish();
                    // Besides the calling activity, the static InitMainActivity.instance is
                    // finished too when it is set.
                    if (InitMainActivity.instance != null) {
                        InitMainActivity.instance.finish();
                    }

                } else {
                    // Non-"FAIL" responses reach the caller unchanged.
                    mSuccessAction.onResponse(response);
                }

            }

        };


        // Logs the json body, closes the dialog, then hands the VolleyError to RequestError.Error;
        // this listener itself shows no toast.
        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogHelper.logE(Tag, "接口：" + apiPath + " , 参数 ：" + json + " , 错误:" + error.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();

                RequestError.Error(error);
            }
        };
        // Same request call as the plain JSON variant, with the wrapping listeners in place of the
        // caller's.
        HttpAPI.createAndStartPostStringRequest(context, apiPath, null, null, json, Class,
                Successlistener, ErrorListener);
    }



    /**
     * List-view overload: the success path matches the first overload, and on error it also resets
     * the pull-to-refresh list.
     */
    public static <T> void GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(final Context context, final String apiPath,
                                                                                           final String json,
                                                                                           final Class<T> Class,
                                                                                           final SuccessAction<T> mSuccessAction,
                                                                                           final ListView listview) {

        Response.Listener<T> Successlistener = new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                // Same "FAIL" test and logout sequence as the first overload; a change to one copy
                // has to be made in all three.
                if (((com.obvetor.kingmed_doc.common.bean.BaseResponseBean) response).getResult().equals("FAIL")) {

                    ((AbsConsultationBaseActivity) context).showToast("登陆超时，请重新登陆");
                    Set<String> tagSet = new HashSet<String>();
                    tagSet.add("XUE_SHU_ON");
                    JPushInterface.setAliasAndTags(context, null, tagSet, new TagAliasCallback() {

                        @Override
                        public void gotResult(int code, String arg1, Set<String> arg2) {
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
                    JPushInterface.stopPush(context);// 停止推送

                    GoPushCliHelper socketHelper = KingmedDocApplication.getSocketHelper();
                    if (socketHelper != null) {
                        socketHelper.destory();
                        TimerTask task = socketHelper.heartBeatTask;
                        if (task != null) {
                            task.cancel();
                        }
                    }


                    SettingManagerUtils settingManagerUtils = new SettingManagerUtils(
                            context);
                    settingManagerUtils.saveParam("UserLoginBeanObjKey", "");
                    ((AbsConsultationBaseActivity) context).startActivity(new Intent(context, LoginActivity.class));
                    ((AbsConsultationBaseActivity) context).finish();
                    if (InitMainActivity.instance != null) {
                        InitMainActivity.instance.finish();
                    }

                } else {
                    mSuccessAction.onResponse(response);
                }

            }

        };


        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogHelper.logE(Tag, "接口：" + apiPath + " , 参数 ：" + json + " , 错误:" + error.toString());
                ((AbsConsultationBaseActivity) context).dismissProgressDialog();
                // Only an MFListView has stopLoadMore and stopRefresh; a null or plain ListView is
                // skipped and keeps its state.
                if (listview != null && (listview instanceof MFListView)) {
                    ((MFListView) listview).stopLoadMore();
                    ((MFListView) listview).stopRefresh();
                }
                // Called after the list is reset, as in the first overload.
                RequestError.Error(error);
            }
        };
        HttpAPI.createAndStartPostStringRequest(context, apiPath, null, null, json, Class,
                Successlistener, ErrorListener);
    }

    /**
     * Caller-error overload: the given ErrorListener is used as is, so on failure this class
     * neither logs nor closes the dialog.
     */
    public static <T> void GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(final Context context, final String apiPath,
                                                                                           final String json,
                                                                                           final Class<T> Class,
                                                                                           final SuccessAction<T> mSuccessAction,
                                                                                           Response.ErrorListener ErrorListener) {

        Response.Listener<T> Successlistener = new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                // Same "FAIL" test and logout sequence as the other two overloads.
                if (((com.obvetor.kingmed_doc.common.bean.BaseResponseBean) response).getResult().equals("FAIL")) {

                    ((AbsConsultationBaseActivity) context).showToast("登陆超时，请重新登陆");
                    Set<String> tagSet = new HashSet<String>();
                    tagSet.add("XUE_SHU_ON");
                    JPushInterface.setAliasAndTags(context, null, tagSet, new TagAliasCallback() {

                        @Override
                        public void gotResult(int code, String arg1, Set<String> arg2) {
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
                    JPushInterface.stopPush(context);// 停止推送

                    GoPushCliHelper socketHelper = KingmedDocApplication.getSocketHelper();
                    if (socketHelper != null) {
                        socketHelper.destory();
                        TimerTask task = socketHelper.heartBeatTask;
                        if (task != null) {
                            task.cancel();
                        }
                    }


                    SettingManagerUtils settingManagerUtils = new SettingManagerUtils(
                            context);
                    settingManagerUtils.saveParam("UserLoginBeanObjKey", "");
                    ((AbsConsultationBaseActivity) context).startActivity(new Intent(context, LoginActivity.class));
                    ((AbsConsultationBaseActivity) context).finish();
                    if (InitMainActivity.instance != null) {
                        InitMainActivity.instance.finish();
                    }

                } else {
                    mSuccessAction.onResponse(response);
                }

            }

        };

        // The caller's ErrorListener goes straight to HttpAPI without being wrapped.
        HttpAPI.createAndStartPostStringRequest(context, apiPath, null, null, json, Class,
                Successlistener, ErrorListener);
    }
}
