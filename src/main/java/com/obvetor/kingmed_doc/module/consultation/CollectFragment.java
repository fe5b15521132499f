/*
 * Shows the user's favourite consultations as a paged, pull-to-refresh list and keeps it current.
 * InitData resets all state and loads page 1 through Requestgetmydialoglist; DialogListener
 * appends each page and advances PAGENUM, and onLoadMore fetches further pages until maxpage.
 * GoPushBroadcastReceiver rewrites matching rows from push broadcasts and moves them to the top.
 * Opening a row clears its unread count on the server and in the stored "CountKey" total. A long
 * press leads through ItemListViewDialog and AssessorHandler to un-favouriting. The static flags
 * in ConsultationFragment tell each tab when to reload.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ks.gopush.cli.PUSHMESSAGE;
import com.ks.gopush.cli.bean.MessageBean;
import com.ks.gopush.cli.bean.OPERATEBean;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.application.RequestCode;
import com.obvetor.kingmed_doc.application.ResultCode;
import com.obvetor.kingmed_doc.common.bean.ChgDialogFavStatBean;
import com.obvetor.kingmed_doc.common.bean.ClearNewMsgBean;
import com.obvetor.kingmed_doc.common.bean.GetMyDialogListBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.MessageInfo;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFConsultationListView;
import com.obvetor.kingmed_doc.framework.FDBaseFragment;
import com.obvetor.kingmed_doc.framework.ItemListViewDialog;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CollectFragment extends FDBaseFragment implements MFConsultationListView.OnRefreshListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ArrayList<MyDialogListBean> list;
	private LoginBean userLoginBean;
	private SettingManagerUtils settingManagerUtils;
	private MFConsultationListView listView;
	private ConsultationFragmentAdapter adapter;
	private String SESSIONID;
	private int numNewMsg2;
	/**
	 * Receives the item dialog's messages; a new one is built on every InitData call.
	 */
	private AssessorHandler handler;
	private GoPushBroadcastReceiver receiver;
	private IntentFilter myIntentFilter;
	/**
	 * The next page to request, not the last one loaded: DialogListener increments it after each
	 * successful response.
	 */
	private int PAGENUM;
	/**
	 * Page count reported by the server for the current query; 0 until the first success.
	 */
	private int maxpage;
	private View inflate;
	/**
	 * Empty-list placeholder added as a list header; null whenever no placeholder is shown.
	 */
	private View v;
	private int PAGESIZE = 20;
	private int index;
	/**
	 * Row picked by the last long press, read later by AssessorHandler when the un-favourite
	 * choice arrives.
	 */
	private MyDialogListBean chosen;
	private Button numnewMsg;
	private ItemListViewDialog itemdialog;
	// "YES" lists the favourites; DialogueFragment lists every consultation
	protected String ISGETFAV = "YES";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.dialogue_listview, container, false);
		InitUI(inflater);
		InitReceiver();
		// Clears the shared flag before the first load, so the onResume that follows does not load
		// the list a second time.
		setRefreshFlag(false);
		InitData();
		return inflate;
	}

	/**
	 * Rebuilds the list, adapter and handler from scratch and restarts at page 1, so every reload
	 * discards rows and any local unread edits. The progress dialog it opens is dismissed by
	 * DialogListener or ErrorRequestListener.
	 */
	private void InitData() {
		handler = new AssessorHandler();
		settingManagerUtils = new SettingManagerUtils(getActivity());
		list = new ArrayList<MyDialogListBean>();
		PAGENUM = 1;
		userLoginBean = KingmedDocApplication.UserLoginBean;
		if (userLoginBean == null) {
			// Falls back to the login bean serialized in settings when the application-wide copy
			// is missing.
			userLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam("UserLoginBeanObjKey", ""));
		}
		SESSIONID = userLoginBean.getData().getSession_id();
		adapter = new ConsultationFragmentAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		showProgressDialog("正在加载");
		Requestgetmydialoglist(SESSIONID, PAGESIZE, PAGENUM, ISGETFAV);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the shared flag was raised elsewhere, then lowers it so the next
		// resume does not reload again.
		if(getRefreshFlag()){
			InitData();
			setRefreshFlag(false);
		}
	}

	protected boolean getRefreshFlag() {
		return ConsultationFragment.isCollect;
	}

	protected void setRefreshFlag(boolean refresh) {
		ConsultationFragment.isCollect = refresh;
	}

	// 初始化广播
	private void InitReceiver() {
		// The filter doubles as an "already registered" marker, so the receiver is registered at
		// most once per fragment instance.
		if (myIntentFilter == null) {
			myIntentFilter = new IntentFilter();
			myIntentFilter.setPriority(0);
			myIntentFilter.addAction("gopush_receiver");
			receiver = new GoPushBroadcastReceiver();
			// only senders holding the app's signature permission (the app itself) reach it
			getActivity().registerReceiver(receiver, myIntentFilter, "com.obvetor.kingmed_doc.permission.GOPUSH", null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	// 为空的时候设置headerview
	protected void SetListNullData() {
		if (v == null) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.contract_null_data_layout, null);
				// Sizes the placeholder to the list's current height so it fills the visible area.
				v.findViewById(R.id.content_layout).getLayoutParams().height = listView.getHeight();
				listView.addHeaderView(v);
			}
		}
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Replaces the fragment as refresh listener; from here until the view is recreated, a pull
		// also broadcasts a zero "setCount" to other components.
		listView.setOnRefreshListener(new MFConsultationListView.OnRefreshListener() {
			public void onRefresh() {
				PAGENUM = 1;
				listView.setPullLoadEnable(false);
				settingManagerUtils.saveParam("CountKey", 0);
				Intent count = new Intent("setCount");
				count.putExtra("Count", 0);
				getActivity().sendBroadcast(count);
				Requestgetmydialoglist(SESSIONID, PAGESIZE, PAGENUM, ISGETFAV);
			}

			public void onLoadMore() {

			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// 头部视图不对应任何会话
		if (position < 1 || position > list.size()) {
			return false;
		}
		// List positions are shifted by one for the header, so position 1 is list entry 0.
		index = position - 1;
		chosen = list.get(index);
		ArrayList<String> item = new ArrayList<String>();
		item.add("取消收藏");
		itemdialog = new ItemListViewDialog(getActivity(), R.style.testDialog, item, list.get(index).getName() ,handler);
		WindowManager.LayoutParams lp = itemdialog.getWindow().getAttributes(); 
		// The dialog takes 90% of the display width, e.g. 648 px on a 720 px wide screen.
		lp.width = (int)(WindowManagerHelper.getDisplayWidth(getActivity())*0.9); 
		itemdialog.getWindow().setAttributes(lp); 
		itemdialog.setCanceledOnTouchOutside(true);
		itemdialog.show();
		return true;
	}

	private void InitUI(LayoutInflater inflater) {
		listView = (MFConsultationListView) inflate.findViewById(R.id.friend_list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setPullLoadEnable(false);
	}

	public void Requestgetmydialoglist(String SESSIONID, int PAGESIZE,
			int PAGENUM, String ISGETFAV) {
		String json = RequestJson.getMyDialogListJson(SESSIONID, PAGESIZE,
				PAGENUM, ISGETFAV);
		HttpAPI.createAndStartPostStringRequest(getActivity(),
				"getmydialoglist", null, null, json,
				GetMyDialogListBean.class, new DialogListener(),
				new ErrorRequestListener());
	}

	// 去除重复的dialogid
	public static ArrayList<MyDialogListBean> singleElement(
			ArrayList<MyDialogListBean> al) {

		ArrayList<MyDialogListBean> newAl = new ArrayList<MyDialogListBean>();
		Iterator<MyDialogListBean> it = al.iterator();
		while (it.hasNext()) {
			MyDialogListBean obj = it.next();
			if (!newAl.contains(obj)) {
				newAl.add(obj);
			}
		}
		return newAl;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so only positions from 1 upward map to consultations.
		if (position > 0) {
			if (list != null && list.size() > 0) {
				MyDialogListBean myDialogListBean = list.get(position - 1);
				numNewMsg2 = myDialogListBean.getNumNewMsg();
				// Clears unread state on the server and locally. For example, with CountKey 5 and
				// 2 unread in this row, CountKey becomes 3.
				if (numNewMsg2 > 0) {
					Requestclearnewmsg(SESSIONID, myDialogListBean.getDialogId());
					myDialogListBean.setNumNewMsg(0);
					int Count = settingManagerUtils.getParam("CountKey", 0);
						settingManagerUtils.saveParam("CountKey", Count - numNewMsg2);
				}
				Intent intent = new Intent(getActivity(),
						OnLineConsultationActivity.class);
				intent.putExtra("myDialogListBean", myDialogListBean);
				// The index comes back in onActivityResult so the same row can be updated in
				// place.
				intent.putExtra("index", position - 1);
				numnewMsg = (Button) view.findViewById(R.id.numnewmsg);
				// Hides the unread badge in the clicked row at once, without waiting for the
				// adapter to redraw.
				numnewMsg.setVisibility(View.GONE);

				if(myDialogListBean.getStatus().equals("FINISHED") && numNewMsg2 > 0){
					// Raises the other tab's refresh flag when a finished consultation had unread
					// messages.
					ConsultationFragment.isDialogue = true;
				}
				
				startActivityForResult(intent, RequestCode.OnLineConsultation);
			}
		}
	}

	// 清除未读消息
	public void Requestclearnewmsg(String SESSIONID, String DIALOGID) {
		String clearnewmsgJson = RequestJson
				.clearnewmsgJson(SESSIONID, DIALOGID);
		HttpAPI.createAndStartPostStringRequest(getActivity(),
				"clearnewmsg", null, null, clearnewmsgJson,
				ClearNewMsgBean.class, new ClearnewMsgListener(),
				new ErrorRequestListener());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode.OnLineConsultation && resultCode == ResultCode.OnLineConsultation) {
			// Rebuilds CountKey as the sum of unread counts across loaded rows; for example, rows
			// holding 2, 0 and 3 unread give 5.
			settingManagerUtils.saveParam("CountKey", 0);
				for (int i = 0; i < list.size(); i++) {
					MyDialogListBean myDialogListBean = list.get(i);
					int newMsg = myDialogListBean.getNumNewMsg();
						int Count = settingManagerUtils.getParam("CountKey", 0);
						settingManagerUtils.saveParam("CountKey", Count + newMsg);
				}
			int STATUS = data.getIntExtra("STATUS", 0);
			int intExtra = data.getIntExtra("index", 0);
			String DIALOGID = data.getStringExtra("DIALOGID");
			// STATUS 3 and 5 reload the list and clear the dialog's unread messages. STATUS 7
			// patches one row in place. STATUS 4 reloads without clearing. All of them except a 7
			// with no last message raise ConsultationFragment.isDialogue.
			if (STATUS == 3) {
				// 刷新
				PAGENUM = 1;
				InitData();
				// 清除消息
				Requestclearnewmsg(SESSIONID, DIALOGID);
				ConsultationFragment.isDialogue = true;
			} else if (STATUS == 7) {
				MessageInfo lastMsg = (MessageInfo) data.getSerializableExtra("LastBean");
				if (lastMsg != null) {
					// Relies on the index given to the activity in onItemClick still pointing at
					// the same row.
					MyDialogListBean myDialogListBean = list.get(intExtra);
					myDialogListBean.setLastMsg(lastMsg.getMESSAGE());
					myDialogListBean.setTimeStamp(String.valueOf(lastMsg.getMESSAGE_TIME() * 10000000L));
					myDialogListBean.setNumNewMsg(0);
					adapter.notifyDataSetChanged();
					ConsultationFragment.isDialogue = true;
				}
				// 清除消息
				Requestclearnewmsg(SESSIONID, DIALOGID);
			} else if (STATUS == 5) {
				// 刷新
				PAGENUM = 1;
				InitData();
				// 清除消息
				Requestclearnewmsg(SESSIONID, DIALOGID);
				ConsultationFragment.isDialogue = true;
			} else if (STATUS == 4) {
				// 刷新
				PAGENUM = 1;
				InitData();
				ConsultationFragment.isDialogue = true;
			}
		} else if( requestCode == RequestCode.OnLineConsultation && resultCode == ResultCode.OnLineConsultationREFRESH){
			PAGENUM = 1;
			InitData();
		}
	}

	@Override
	public void onRefresh() {
		 PAGENUM = 1;
		 listView.setPullLoadEnable(false);
		 // Pull-to-refresh resets the stored unread total; unlike the placeholder's listener, it
		 // sends no "setCount" broadcast.
		 settingManagerUtils.saveParam("CountKey", 0);
		 Requestgetmydialoglist(SESSIONID, PAGESIZE, PAGENUM, ISGETFAV);
	}

	@Override
	public void onLoadMore() {
		// PAGENUM already names the next page. For example, with maxpage 3 and PAGENUM 3 the last
		// page is fetched; at PAGENUM 4 loading stops and the footer is disabled.
		if (Integer.valueOf(maxpage) != 0&& PAGENUM <= Integer.valueOf(maxpage)) {
			Requestgetmydialoglist(SESSIONID, PAGESIZE, PAGENUM, ISGETFAV);
		} else {
			listView.stopLoadMore();
			listView.setPullLoadEnable(false);
		}
	}

	private class DialogListener implements
			Response.Listener<GetMyDialogListBean> {
		private ArrayList<MyDialogListBean> repetitionList;
		@Override
		public void onResponse(GetMyDialogListBean response) {
			// A "FAIL" result is treated as an expired session. If the main activity exists, the
			// stored login and unread total are wiped, the login screen is opened and the main
			// activity is finished.
			if (response.getResult().equals("FAIL")) {
				ShowToast(getActivity(), response.getDescription());
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				if (InitMainActivity.instance != null) {
					SettingManagerUtils settingManagerUtils = new SettingManagerUtils(getActivity());
					settingManagerUtils.saveParam("UserLoginBeanObjKey","");
					settingManagerUtils.saveParam("CountKey",0);
					startActivity(intent);
					InitMainActivity.instance.finish();
				}
			} else {
				listView.stopRefresh();
				// PAGENUM still holds the requested page here, so only a page-1 response replaces
				// the rows.
				if (PAGENUM == 1) {
					list.clear();
				}
				// Any earlier placeholder is dropped before the new rows are shown; an empty page
				// adds it back below.
				if (v != null) {
					listView.removeHeaderView(v);
					v = null;
				}
				if (response.getResult().toUpperCase().equals("SUCCESS")) {
					// 用户数据
					maxpage = response.getData().getMaxPage();
					// Moves to the next page only on success, so a failed load-more retries the
					// same page.
					PAGENUM++;
					repetitionList = response.getData().getList();
					if (repetitionList != null && repetitionList.size() > 0) {
						if (repetitionList.size() > 0 && PAGENUM > 1) {
							ArrayList<MyDialogListBean> singleElement = singleElement(repetitionList);
							// For example, after loading page 3 of 3, PAGENUM is 4 and 3 <= 3
							// turns the load-more footer off.
							if (maxpage <= PAGENUM - 1) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							list.addAll(singleElement);
							adapter.notifyDataSetChanged();
						}
					} else {
						// An empty page shows the placeholder, including one reached through
						// load-more.
						SetListNullData();
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				}
				dismissProgressDialog();
			}
		}
	}

	private class ErrorRequestListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Ends whichever spinner is active, since the failed request may have come from
			// refresh, load-more or the initial load.
			listView.stopRefresh();
			listView.stopLoadMore();
			dismissProgressDialog();
			RequestError.Error(error);
		}
	}

	private class ClearnewMsgListener implements
			Response.Listener<ClearNewMsgBean> {

		@Override
		public void onResponse(ClearNewMsgBean response) {

		}
	}

	class GoPushBroadcastReceiver extends BroadcastReceiver {
		private MyDialogListBean bean;

		@Override
		public void onReceive(Context context, Intent intent) {

			// TYPE and "message_user" are read without null checks, so every broadcast on this
			// action needs both extras.
			String TYPE = intent.getStringExtra("TYPE");
			PUSHMESSAGE pushmessage = (PUSHMESSAGE) intent.getSerializableExtra("message_user");
			if (TYPE.equals("MESSAGE")) {
				MessageBean messageBean = (MessageBean) intent.getSerializableExtra("message");
					// Every row with the pushed dialog id gets the new text and the push's MID as
					// its timestamp, and its unread count goes up by one.
					String gopushDialogid = pushmessage.getMsg().getDIALOGID();
					MyDialogListBean newmyDialogListBean = null;
					ArrayList<MyDialogListBean> arrayList = new ArrayList<MyDialogListBean>();
					for (int i = 0; i < list.size(); i++) {
						MyDialogListBean myDialogListBean = list.get(i);
						String dialogId = myDialogListBean.getDialogId();
						if (gopushDialogid.equals(dialogId)) {
							myDialogListBean.setLastMsg(messageBean.getMESSAGE());
							myDialogListBean.setTimeStamp(String.valueOf(pushmessage.getMsg().getMID()));
							myDialogListBean.setNumNewMsg(myDialogListBean.getNumNewMsg() + 1);
							newmyDialogListBean = myDialogListBean;
							arrayList.add(myDialogListBean);
						}
					}
					// Moves the updated consultation to the top: the matched bean is removed from
					// its old place and the collected matches are inserted at index 0.
					if (arrayList.size() > 0) {
						if (newmyDialogListBean != null) {
							list.remove(newmyDialogListBean);
						}
						list.addAll(0, arrayList);
						adapter.notifyDataSetChanged();
					}
			} else if (TYPE.equals("OPERATE")) {
					OPERATEBean operateBean = (OPERATEBean) intent.getSerializableExtra("message");
						String gopushDialogid = pushmessage.getMsg().getDIALOGID();
						MyDialogListBean newmyDialogListBean = null;
						ArrayList<MyDialogListBean> arrayList = new ArrayList<MyDialogListBean>();
						for (int i = 0; i < list.size(); i++) {
							MyDialogListBean myDialogListBean = list.get(i);
							String dialogId = myDialogListBean.getDialogId();
							if (gopushDialogid.equals(dialogId)) {
								// An operation push clears the preview text and replaces the row's
								// status with the pushed operation.
								myDialogListBean.setLastMsg("");
								myDialogListBean.setStatus(operateBean.getOPERATION());
								myDialogListBean.setTimeStamp(String.valueOf(pushmessage.getMsg().getMID()));
								myDialogListBean.setNumNewMsg(myDialogListBean.getNumNewMsg() + 1);
								newmyDialogListBean = myDialogListBean;
								arrayList.add(myDialogListBean);
							}
						}
						if (arrayList.size() > 0) {
							if (newmyDialogListBean != null) {
								list.remove(newmyDialogListBean);
							}
							list.addAll(0, arrayList);
							adapter.notifyDataSetChanged();
						}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class AssessorHandler extends Handler{
		private String json;
		private String dialogId;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 2 is the only message handled; it closes the dialog and asks the server to set
			// the chosen consultation's favourite state to "NO".
			case 2:
				itemdialog.dismiss();
				dialogId = chosen.getDialogId();
				json = RequestJson.chgDialogFavStatJson(SESSIONID, dialogId, "NO");
				HttpAPI.createAndStartPostStringRequest(getActivity(),
						"chgdialogfavstat", null, null, json,
						ChgDialogFavStatBean.class, new ChgDialogListener(),
						new ErrorRequestListener());
				break;
			}
		}
	}
	/**
	 * On success it drops the row from the list, and it shows the server's description either way.
	 */
	private class ChgDialogListener implements Response.Listener<ChgDialogFavStatBean> {
		// the consultation chosen when the request was sent, wherever pushes have moved it since
		private MyDialogListBean bean = chosen;
		@Override
		public void onResponse(ChgDialogFavStatBean response) {
			if(response.getResult().equals("SUCCESS")){
				list.remove(bean);
				adapter.notifyDataSetChanged();
			}
			ShowToast(getActivity(), response.getDescription());
		}
	}
}
