/*
 * Builds a home screen with an auto-scrolling banner carousel, a row of shortcut icons and a badge
 * for new academic activities. The view is inflated once; UIinit wires the icons, then InitData
 * posts the "largerPic" and "checknewactivity" requests. When a non-empty banner list arrives,
 * SetPic builds the pages and index dots, registers a receiver and starts a repeating alarm every
 * 4000 ms. On each tick the receiver advances the pager unless PagerTouchFlag is set; a touch or
 * hiding the fragment sets it, so exactly one tick is skipped. onDestroy cancels the alarm and
 * unregisters the receiver.
 */
package com.obvetor.kingmed_doc.module.KingmedHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.application.RequestCode;
import com.obvetor.kingmed_doc.application.ResultCode;
import com.obvetor.kingmed_doc.common.bean.ChecknewactivityBean;
import com.obvetor.kingmed_doc.common.bean.LargerPicBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.android.widget.CircleViewPager;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.ViewPagerScroller;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KingmedHelperFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public final static String Tag = KingmedHelperFragment.class.getSimpleName();
    /**
     * Kept across onCreateView calls so the built view and its carousel survive when the
     * fragment's view is recreated.
     */
    private View                      MainView;
    private ArrayList<ImageView>      images;
    private CircleViewPager           circleViewPager;
    private ArrayList<LargerPicBean.LargerPicSubBean> Urls;
    /**
     * Only one receiver is kept; SetPic unregisters the previous one before registering a new one.
     */
    private MyAlarmBroadCast          alarmBroadCast;
    AlarmManager                      am;
    private PendingIntent             pendingIntent;
    private ImageView                 academicQuantity;
    /**
     * When true, the next alarm tick clears it instead of scrolling, so auto-scroll pauses for one
     * 4000 ms period after a touch.
     */
    private boolean                   PagerTouchFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // UIinit must run before InitData because the response listeners use circleViewPager and
        // academicQuantity.
        if (MainView == null) {
            MainView = inflater.inflate(R.layout.kingmed_helper_main, null);
            UIinit();
            InitData();
        } else {
            // A view that still has a parent cannot be added to another container, so the reused
            // view is detached from its old one first.
            ViewGroup Parent = (ViewGroup) MainView.getParent();
            if (Parent != null) Parent.removeView(MainView);
        }
        return MainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment makes the next tick a no-op rather than scrolling a page that is not
        // shown.
        if (!isVisibleToUser) PagerTouchFlag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called on first creation and again by the Refresh button. It relies on UserLoginBean being
     * present, either in memory or serialized under "UserLoginBeanObjKey".
     */
    private void InitData() {
        SettingManagerUtils settingManagerUtils = new SettingManagerUtils(getActivity());
        // 判断UserLoginBean是否为空
        if (KingmedDocApplication. UserLoginBean == null) {
            KingmedDocApplication. UserLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils
                                                                                                .getParam("UserLoginBeanObjKey",
                                                                                                          ""));
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("SESSIONID",  KingmedDocApplication.UserLoginBean.getData().getSession_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jo.toString();
        // The reply is handled asynchronously by SuccessListener. Failures are only logged by
        // mErrorListener.
        HttpAPI.createAndStartPostStringRequest(getActivity(), "largerPic", null, null, json, LargerPicBean.class,
                                                new SuccessListener(), new mErrorListener());
        // Independent of the banner request, so the two responses may arrive in either order.
        Requestchecknewactivity( KingmedDocApplication.UserLoginBean.getData().getSession_id());
    }

    /**
     * Also re-run from onActivityResult so the badge reflects activities read in the browser page.
     */
    public void Requestchecknewactivity(String SESSIONID) {
        String checknewactivityJson = RequestJson.checknewactivityJson(SESSIONID);
        HttpAPI.createAndStartPostStringRequest(getActivity(), "checknewactivity", null, null, checknewactivityJson,
                                                ChecknewactivityBean.class, new ChecknewListener(), new mErrorListener());
    }

    /**
     * pic
     */
    private void SetPic() {
        images = new ArrayList<ImageView>();
        for (int i = 0; i < Urls.size(); i++) {
            // Captured per page so each click listener opens the URL at its own position in Urls.
            final int index = i;
            NetworkImageView imageView = new NetworkImageView(getActivity());
            imageView.setDefaultImageResId(R.drawable.helpicon1);
            imageView.setImageUrl(Urls.get(i).getImage(), ImageCacheManager.getInstance().getImageLoader());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Browser.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", Urls.get(index).getUrl());
                    startActivity(intent);
                }
            });
            images.add(imageView);
        }
        circleViewPager.SetData(images);
        // viewPageIndex setDafult
        ((LinearLayout) MainView.findViewById(R.id.ViewPagerIndex)).removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            // Dots are 25 by 25 pixels with 10 pixels on each side, one per banner image.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(25, 25);
            ll.gravity = Gravity.CENTER;
            ll.leftMargin = 10;
            ll.rightMargin = 10;
            View MyView = new View(getActivity());
            MyView.setLayoutParams(ll);
            ((LinearLayout) MainView.findViewById(R.id.ViewPagerIndex)).addView(MyView);
            MyView.setBackgroundResource(R.drawable.dot1);
        }
        circleViewPager.setOnPageChangeListener(this);
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        // 1500 ms makes each programmatic page change a slow slide rather than a jump.
        scroller.setScrollDuration(1500);
        scroller.initViewPagerScroll(circleViewPager);
        SetViewPagerIndexSelect(circleViewPager.getCurrentItem(), images.size());
        // Starts far from zero so there is room to move backwards. With 3 images the item is 300,
        // and 300 % 3 = 0 maps it to the first image and first dot.
        circleViewPager.setCurrentItem(images.size() * 100);
        // SetPic runs again on every refresh that returns banners; without this a second receiver
        // would also advance the pager on each tick.
        if (alarmBroadCast != null) getActivity().unregisterReceiver(alarmBroadCast);
        alarmBroadCast = new MyAlarmBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PicScrollBroadCastAction");
        getActivity().registerReceiver(alarmBroadCast, intentFilter);
        Intent intent = new Intent("PicScrollBroadCastAction");
        // Same action and request code 0 give back a matching PendingIntent. setRepeating with it
        // replaces the earlier alarm instead of adding one.
        pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, intent, 0);
        am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The first tick is due immediately, then every 4000 ms,
        // though the system may deliver repeating alarms inexactly.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 4000, pendingIntent); // 4000ms执行一次tick
        circleViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the swipe to the pager; the flag only suppresses the next
                // auto-scroll.
                PagerTouchFlag = true;
                return false;
            }
        });
    }

    private void UIinit() {
        circleViewPager = ((CircleViewPager) MainView.findViewById(R.id.mViewpager));
        // Layout
        MainView.findViewById(R.id.helpicon1).setOnClickListener(this);
        MainView.findViewById(R.id.helpicon2).setOnClickListener(this);
        MainView.findViewById(R.id.helpicon3).setOnClickListener(this);
        MainView.findViewById(R.id.helpicon4).setOnClickListener(this);
        MainView.findViewById(R.id.helpicon5).setOnClickListener(this);
        MainView.findViewById(R.id.helpicon6).setOnClickListener(this);

        MainView.findViewById(R.id.Refresh).setOnClickListener(this);

        academicQuantity = (ImageView) MainView.findViewById(R.id.academic_quantity);
    }

    /**
     * Maps an absolute pager position to a dot index. For example, position 302 with 3 images
     * highlights dot 302 % 3 = 2 and resets the others. count is only non-zero once SetPic has run
     * with a non-empty list.
     */
    protected void SetViewPagerIndexSelect(int position, int count) {
        for (int i = 0; i < ((LinearLayout) MainView.findViewById(R.id.ViewPagerIndex)).getChildCount(); i++) {
            if (i == position % count) {
                ((LinearLayout) MainView.findViewById(R.id.ViewPagerIndex)).getChildAt(i)
                .setBackgroundResource(R.drawable.dot2);
            } else {
                ((LinearLayout) MainView.findViewById(R.id.ViewPagerIndex)).getChildAt(i)
                .setBackgroundResource(R.drawable.dot1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step with both swipes and alarm-driven scrolls.
        SetViewPagerIndexSelect(position, images.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Refresh :
                // Re-sends both requests. The carousel is rebuilt only if the banner list comes
                // back non-empty.
                InitData();
                break;
            case R.id.helpicon1 :
            	// A doctor whose bound-hospital flag is exactly "YES" goes to the report list; any
            	// other value leads to the binding screen.
            	if( KingmedDocApplication.UserLoginBean.getData().getBindinghospital().equals("YES") )
            		startActivity(new Intent(getActivity(), ReportListActivity.class));
            	else
            		startActivity(new Intent(getActivity(), BindDoctorActivity.class));
                break;
            case R.id.helpicon2 :
            	Intent intent = new Intent(getActivity(),Browser.class);
            	intent.putExtra("title", "药典");
            	intent.putExtra("url", "http://www.helper-portal.example/jy/drug/getDrugSearch");
            	startActivity(intent);
                break;
            case R.id.helpicon3 :
            	Intent intent1 = new Intent(getActivity(),Browser.class);
            	intent1.putExtra("title", "检验手册");
            	intent1.putExtra("url", "http://www.helper-portal.example/jy/project/proIndex");
            	startActivity(intent1);
                break;
            case R.id.helpicon4 :
            	Intent intent2 = new Intent(getActivity(),Browser.class);
            	intent2.putExtra("title", "学术活动");
            	intent2.putExtra("url", "http://www.helper-portal.example/jy/ac/list");
            	// Started for a result so onActivityResult can refresh the new-activity badge when
            	// the page reports a change.
            	startActivityForResult(intent2, RequestCode.Checknewactivity);
            	AbsConsultationBaseActivity.setStartOverridePendingTransition(getActivity());
                break;
            case R.id.helpicon5 :
            	Intent intent3 = new Intent(getActivity(),Browser.class);
            	intent3.putExtra("title", "临床文献");
            	intent3.putExtra("url", "http://www.helper-portal.example/jy/cl/clList");
            	startActivity(intent3);
                break;
            case R.id.helpicon6 :
            	((AbsConsultationBaseActivity) getActivity()).showToast("敬请期待");
                break;
        }
    }

    /**
     * Inner, non-static so it can read PagerTouchFlag and circleViewPager. It is registered
     * dynamically in SetPic, not in a manifest.
     */
    public class MyAlarmBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PicScrollBroadCastAction")) {
                if (!PagerTouchFlag) {
                    // Advances one page with smooth scrolling, which uses the 1500 ms scroller
                    // duration set in SetPic.
                    circleViewPager.setCurrentItem(circleViewPager.getCurrentItem() + 1, true);
                } else {
                    PagerTouchFlag = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The alarm is cancelled first so no broadcast is sent for a receiver that is about to be
        // removed.
        if (am != null && pendingIntent != null) am.cancel(pendingIntent);
        if (alarmBroadCast != null) getActivity().unregisterReceiver(alarmBroadCast);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The badge is re-queried only when the academic activity page returns its matching result
    	// code; any other return leaves it unchanged.
    	if(requestCode == RequestCode.Checknewactivity && resultCode == ResultCode.Checknewactivity) {
    		Requestchecknewactivity( KingmedDocApplication.UserLoginBean.getData().getSession_id());
    	}
    }
    
    /**
     * Routes every start through the host activity, including the banner and icon clicks in this
     * fragment.
     */
    @Override
    public void startActivity(Intent intent) {
    	((AbsConsultationBaseActivity) getActivity()).startActivity(intent);
    }

    private class SuccessListener implements Response.Listener<LargerPicBean> {
        @Override
        public void onResponse(LargerPicBean response) {
            // Null responses are ignored silently. A result other than "SUCCESS" shows the
            // server's description as a toast.
            if (response != null && response.getResult() != null) {
                if (response.getResult().equals("SUCCESS")) {
                    if (response.getData() != null) {
                        // An empty or missing list leaves the existing carousel, the list its pages
                        // open and the alarm as they are.
                        if (response.getData().getLIST()!=null && response.getData().getLIST().size() > 0) {
                            // Replacing Urls before SetPic matters because the page click
                            // listeners read from this list.
                            Urls = response.getData().getLIST();
                            SetPic();
                        }
                    }
                } else {
                    ((AbsConsultationBaseActivity)  getActivity()).showToast(response.getDescription());
                }

            }
        }
    }

    private class ChecknewListener implements Response.Listener<ChecknewactivityBean> {

		@Override
		public void onResponse(ChecknewactivityBean response) {
			// A NEWMESSAGE count above zero shows the badge; zero or less hides it. A non-success
			// result leaves it as it was.
			if(response.getResult().equals("SUCCESS")) {
				int newmessage = response.getData().getNEWMESSAGE();
				if(newmessage > 0) {
					academicQuantity.setVisibility(View.VISIBLE);
				}
				else {
					academicQuantity.setVisibility(View.GONE);
				}
			}
		}
	}

    private class mErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network and parse failures are only logged; the screen keeps whatever it last
            // showed.
            LogHelper.logD(Tag, error.toString());
        }
    }

}
