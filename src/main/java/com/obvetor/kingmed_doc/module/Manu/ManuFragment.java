/*
 * Shows the signed-in user's menu page: a name, a title, a rounded portrait, three red markers for
 * unfinished settings, and buttons that open other screens, call the hotline or log out. The view
 * is inflated and wired once and then reused. initData first fills it from the cached login data.
 * UpdateInfo then refreshes it from the profile request whenever the page becomes visible or a
 * started activity returns. Every network call uses the session id of
 * KingmedDocApplication.UserLoginBean, which is first restored from saved settings when that
 * static field is null.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetProFileBean;
import com.obvetor.kingmed_doc.common.bean.GetServiceInfoBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class ManuFragment extends Fragment implements View.OnClickListener {
	private final String Tag = ManuFragment.class.getSimpleName();
	/**
	 * Root view kept across view recreation so the fields below stay bound to it; it is set once
	 * in onCreateView and never cleared.
	 */
	private View MainView;
	private Button ManuKfBtn;
	private Button ManuManuBtn;
	private Button ManuLogoutBtn;
	private View ManuBtn1;
	private View ManuBtn2;
	private View ManuBtn3;
	private View ManuBtn4;
	private View ManuBtn5;
	private View ManuBtn6;
	/**
	 * Shows the portrait as a rounded-corner background drawable, and opens MyInfoActivity when
	 * tapped.
	 */
	private View Img;
	private TextView Name;
	private TextView Title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The first call inflates and wires the layout; later calls reuse it, so UIinit and
		// initData run only once per fragment instance.
		if( MainView == null ){
			MainView = inflater.inflate(R.layout.manu_main, container,false);
			
			UIinit();
			initData();
		}else{
			// A view can have only one parent, so the cached view is detached from its previous
			// container before being returned; adding it again while still attached would throw.
			ViewGroup Parent = ( ViewGroup ) MainView.getParent();
			if (Parent != null) {
				Parent.removeView(MainView);
			}
		}
		return MainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	private void initData() {
		// The login data lives in a static field that can be null, for example after the process
		// is recreated; it is then rebuilt from the serialized copy stored in settings under
		// UserLoginBeanObjKey.
		if( KingmedDocApplication.UserLoginBean == null ) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize( new SettingManagerUtils(getActivity()).getParam("UserLoginBeanObjKey", "") );
		}
		//显示数据
		Name.setText(KingmedDocApplication.UserLoginBean.getData().getName());
		// Only the title is shown here; a successful UpdateInfo replaces it with the department
		// and the title on two lines.
		Title.setText(KingmedDocApplication.UserLoginBean.getData()
				.getTitle());
		
		SetImage(KingmedDocApplication.UserLoginBean.getData()
				.getPortrait());
	}
	/**
	 * Loads the image at url through the shared image cache and sets it, rounded, as Img's
	 * background; load errors are ignored and the old image stays.
	 */
	private void SetImage(String url){

		ImageCacheManager.getNetImage(
				url,
				new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
					
					@SuppressLint("NewApi") 
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
						// An image not yet cached is first answered at once without a bitmap; the
						// current background stays until the loaded one arrives.
						if( response.getBitmap() == null ){
							return;
						}
						// setBackground exists only from API 16; older versions get the same
						// drawable through setBackgroundDrawable.
						if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
							Img.setBackground( new BitmapDrawable(BitmapHelper.getRoundedCornerBitmap(
									 response.getBitmap()) ) );
						}else{
							Img.setBackgroundDrawable( new BitmapDrawable(BitmapHelper.getRoundedCornerBitmap(
									 response.getBitmap()) ) );
						}
					}	
				});
	}
	
	/**
	 * 该Fragment设置为UI可见输入就调用
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes on each switch to this page. The hint can arrive before onCreateView, which is
		// why the response handler checks the views for null.
		if( isVisibleToUser ){
			UpdateInfo();
		}
	}
	/**
	 * 更新用户个人信息等 
	 */
	private void UpdateInfo(){
		if( KingmedDocApplication.UserLoginBean == null ) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize( new SettingManagerUtils(getActivity()).getParam("UserLoginBeanObjKey", "") );
		}
		// The answer is asynchronous, so the callback only updates views that exist by the time it
		// runs.
		UserBusiness.getprofile(getActivity(), KingmedDocApplication.UserLoginBean.getData().getSession_id(), new AbsHttpApi.SuccessAction<GetProFileBean>(){
			@Override
			public void onResponse(GetProFileBean bean) {
				// Only a "SUCCESS" result changes the UI, and only once its views exist. Any other
				// result is silently ignored.
				if( bean.getResult().equals("SUCCESS") && MainView != null ){
					if( Name != null &&  Title != null  && Img != null){
					Name.setText( bean.getData().getName() );
					Title.setText( bean.getData().getDepartment()+"\n"+bean.getData().getTitle() );
					SetImage(bean.getData().getPortrait());
					}
					// Each red point marks an unfinished setting. "NO" shows it, "YES" hides it,
					// and any other value leaves it as it was. Points 1, 2 and 3 follow the three
					// flags in the order read below.
					if( bean.getData().getAlipaybinded().equals("NO") ){
						MainView.findViewById(R.id.red_point1).setVisibility( View.VISIBLE );
					}else if( bean.getData().getAlipaybinded().equals("YES")  ){
						MainView.findViewById(R.id.red_point1).setVisibility( View.GONE );
					}
					
					if( bean.getData().getTimedialset().equals("NO") ){
						MainView.findViewById(R.id.red_point2).setVisibility( View.VISIBLE );
					}else if( bean.getData().getTimedialset().equals("YES")  ){
						MainView.findViewById(R.id.red_point2).setVisibility( View.GONE );
					}
					
					if( bean.getData().getPrivdialset().equals("NO") ){
						MainView.findViewById(R.id.red_point3).setVisibility( View.VISIBLE );
					}else if( bean.getData().getPrivdialset().equals("YES")  ){
						MainView.findViewById(R.id.red_point3).setVisibility( View.GONE );
					}
				}
			}
		});
		
		
	}
	/**
	 * Binds the layout's views and routes the buttons and the portrait to onClick; it must run
	 * after MainView is inflated.
	 */
	private void UIinit() {
	
		ManuKfBtn = (Button) MainView.findViewById(R.id.ManuKuBtn);
		ManuKfBtn.setOnClickListener(this);
		ManuManuBtn = (Button) MainView.findViewById(R.id.ManuManuBtn);
		ManuManuBtn.setOnClickListener(this);
		ManuLogoutBtn = (Button) MainView.findViewById(R.id.ManuLogoutBtn);
		ManuLogoutBtn.setOnClickListener(this);
		ManuBtn1 = MainView.findViewById(R.id.ManuBtn1);
		ManuBtn1.setOnClickListener(this);
		ManuBtn2 = MainView.findViewById(R.id.ManuBtn2);
		ManuBtn2.setOnClickListener(this);
		ManuBtn3 = MainView.findViewById(R.id.ManuBtn3);
		ManuBtn3.setOnClickListener(this);
		ManuBtn4 = MainView.findViewById(R.id.ManuBtn4);
		ManuBtn4.setOnClickListener(this);
		ManuBtn5 = MainView.findViewById(R.id.ManuBtn5);
		ManuBtn5.setOnClickListener(this);
		ManuBtn6 = MainView.findViewById(R.id.ManuBtn6);
		ManuBtn6.setOnClickListener(this);
		Img = MainView.findViewById(R.id.Img);
		Img.setOnClickListener(this);
		Name = (TextView) MainView.findViewById(R.id.Name);
		Title = (TextView) MainView.findViewById(R.id.Title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Img:
			// startActivity is overridden at the end of this class to go through the host
			// activity.
			startActivity(new Intent(getActivity(), MyInfoActivity.class));
			break;
		case R.id.ManuKuBtn:
			((AbsConsultationBaseActivity) getActivity())
			.ShowAlertDialog("是否拨打客服热线：",
					"4000000000",
					new Runnable() {
						public void run() {
								// ACTION_CALL dials the number at once instead of opening the
								// dialer, which needs the call-phone permission.
								Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:4000000000"));
								getActivity().startActivity(intent);
						}
					}, null);
			break;
		case R.id.ManuManuBtn:
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
		case R.id.ManuLogoutBtn:
			((AbsConsultationBaseActivity) getActivity())
			.ShowAlertDialog("", "是否注销账号",
					new Runnable() {
						public void run() {

							if( KingmedDocApplication.UserLoginBean == null ) {
								KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize( new SettingManagerUtils(getActivity()).getParam("UserLoginBeanObjKey", "") );
							}
							
							// This runs only after the user confirms in the dialog; the logout
							// request carries the current session id.
							UserBusiness.logout(getActivity(), KingmedDocApplication.UserLoginBean.getData().getSession_id());
						}
					}, null);
			
			break;
		case R.id.ManuBtn1:
			// Started for a result so that onActivityResult refreshes the profile and red points
			// when this screen closes; the request code 1 is not checked there.
			startActivityForResult(new Intent(getActivity(),
					BindPayActivity.class), 1);
			AbsConsultationBaseActivity.setStartOverridePendingTransition(getActivity());
			break;
		case R.id.ManuBtn2:
			// 0 and 1 select which settings screen LoadImageTextResponseData opens once the
			// service info arrives.
			LoadImageTextResponseData(0);
			break;
		case R.id.ManuBtn3:
			LoadImageTextResponseData(1);
			break;
		case R.id.ManuBtn4:	
			startActivity(new Intent(getActivity(), PayRecordActivity.class));
			break;
		case R.id.ManuBtn5:
			startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 从其他Activity返回时刷新个人信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity triggers a refresh, whatever its request and result codes.
		UpdateInfo();

	}
	/**
	 * 加载图文应答数据
	 */
	private void LoadImageTextResponseData( final int type ){
		((AbsConsultationBaseActivity) getActivity()).showProgressDialog("正在加载设置数据");
		if( KingmedDocApplication.UserLoginBean == null ) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize( new SettingManagerUtils(getActivity()).getParam("UserLoginBeanObjKey", "") );
		}
		// The progress dialog shown above is dismissed only in this callback. Type 0 passes the
		// fetched bean to ImageTextResponseActivity and type 1 passes it to PrivateDoctorActivity.
		// Both are started for a result, so this page refreshes when they return.
		ManuBusiness.getserviceinfo(getActivity(), KingmedDocApplication.UserLoginBean.getData().getSession_id(), new AbsHttpApi.SuccessAction<GetServiceInfoBean>(){
			@Override
			public void onResponse(GetServiceInfoBean bean) {
				// The user may have left the screen before the answer came.
				if( getActivity() == null ){
					return;
				}
				((AbsConsultationBaseActivity) getActivity()).dismissDialog();
				// A result other than "SUCCESS" opens nothing and shows the server's description
				// as a toast.
				if( bean.getResult().equals("SUCCESS") ){
					switch (type) {
					case 0:
						
						Intent StartIntent =  new Intent(getActivity(), ImageTextResponseActivity.class);
						StartIntent.putExtra("GetServiceInfoBean", bean);
						startActivityForResult(StartIntent,1);
						AbsConsultationBaseActivity.setStartOverridePendingTransition(getActivity());
						
						break;
					case 1:
						
						 Intent StartIntent1 =  new Intent(getActivity(), PrivateDoctorActivity.class);
						 StartIntent1.putExtra("GetServiceInfoBean", bean);
						 startActivityForResult(StartIntent1, 1);
						 AbsConsultationBaseActivity.setStartOverridePendingTransition(getActivity());

						break;
					default:
						break;
					}
				}else{
					((AbsConsultationBaseActivity) getActivity()).showToast(bean.getDescription());
				}
			}
		});
	}
	/**
	 * Start requests from this fragment are forwarded to the host activity, which must be an
	 * AbsConsultationBaseActivity or the cast fails.
	 */
	@Override
	public void startActivity(Intent intent) {
		((AbsConsultationBaseActivity) getActivity()).startActivity(intent);
	}
}
