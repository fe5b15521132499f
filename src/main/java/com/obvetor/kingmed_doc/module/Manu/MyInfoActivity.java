/*
 * Shows the user's profile details and statistics. They are reloaded from the profile request each
 * time the screen resumes, so changes made in screens opened from here appear on return. The last
 * response is kept in getProFileBean and handed to MajorActivity when the Major row is tapped.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetProFileBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class MyInfoActivity extends AbsConsultationBaseActivity implements View.OnClickListener{

	/**
	 * Latest profile response; it is stored even when its result is not SUCCESS, and is null until
	 * the first answer arrives.
	 */
	private GetProFileBean getProFileBean;
	private TextView Name;
	private TextView Title;
	private TextView TOTALWAGE;
	private TextView NUMLIKES;
	private TextView NUMSOLVES;
	private TextView Department;
	private TextView ATTENDING;
	/**
	 * Holds the rounded portrait as its background.
	 */
	private View Img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo);
		UIinit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on every return to this screen, so a request and
		// a progress dialog are issued each time.
		this.initData();
	}

	private void initData() {
		showProgressDialog("正在获取个人资料");
		if( KingmedDocApplication.UserLoginBean == null ) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize( new SettingManagerUtils(this).getParam("UserLoginBeanObjKey", "") );
		}
		UserBusiness.getprofile(this, KingmedDocApplication.UserLoginBean.getData().getSession_id(), new AbsHttpApi.SuccessAction<GetProFileBean>(){
			@Override
			public void onResponse(GetProFileBean bean) {
				dismissDialog();
				getProFileBean = bean;
				if( bean.getResult().equals("SUCCESS") ){
					
					// Empty counts are shown as "0" so the labels never read blank; each value is
					// wrapped in its fixed text.
					TOTALWAGE.setText( (StringUtil.isEmpty(bean.getData().getTotalwage()) ? "0" : bean.getData().getTotalwage()) +"元" );
					NUMLIKES.setText("已获得"+ (StringUtil.isEmpty(bean.getData().getNumlikes()) ? "0" : bean.getData().getNumlikes())+"个好评");
					NUMSOLVES.setText("已为"+ (StringUtil.isEmpty(bean.getData().getNumsolves()) ? "0" : bean.getData().getNumsolves())+"个患者解决问题");
					
					String AttendingString =  bean.getData().getAttending();
					// Drops the last character whenever a comma occurs after the first position,
					// so "a,b," becomes "a,b"; a string with no comma, or only a leading one, is
					// shown as it is.
					if( !StringUtil.isEmpty(AttendingString) && AttendingString.indexOf(",") > 0 ){
						AttendingString = AttendingString.substring(0,AttendingString.length()-1 );
					}
					ATTENDING.setText(AttendingString);
					
					Name.setText(bean.getData().getName());
					Title.setText(bean.getData().getTitle());
					// Hospital and department are joined with no separator.
					Department.setText(  bean.getData().getHospital()+ bean.getData().getDepartment()  );
					
					// The portrait URL is read from the cached login data, not from this response.
					ImageCacheManager.getNetImage(
							KingmedDocApplication.UserLoginBean.getData()
							.getPortrait(),
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
								}
								
								@SuppressLint("NewApi") 
								@Override
								public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
									// Keeps the current background until a bitmap arrives.
									if( response.getBitmap() == null ){
										return;
									}
									Img.setBackground( new BitmapDrawable(BitmapHelper.getRoundedCornerBitmap(
											 response.getBitmap()) ) );
								}	
							});
					
				}else{
					// On failure the fields keep their earlier values and the server's description
					// is shown.
					showToast(bean.getDescription());
				}
			}
		});
	}

	private void UIinit() {
		InitTile( this );
		setRightVisiable( false, null );
		setTitleText("个人信息");
		setLeftnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// These rows send taps to onClick, which acts on the Major row.
		findViewById(R.id.Major).setOnClickListener(this);
		findViewById(R.id.Sign).setOnClickListener(this);
		findViewById(R.id.Patients).setOnClickListener(this);
		
		TOTALWAGE = (TextView) findViewById(R.id.TOTALWAGE);
		NUMLIKES = (TextView) findViewById(R.id.NUMLIKES);
		NUMSOLVES = (TextView) findViewById(R.id.NUMSOLVES);
		ATTENDING = (TextView) findViewById(R.id.ATTENDING);
		Title = (TextView) findViewById(R.id.Title);
		Department = (TextView) findViewById(R.id.Department);
		Name = (TextView)  findViewById(R.id.Name);
		Img = findViewById(R.id.view2);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Major:
			// MajorActivity opens only after a profile with data has been received; taps before
			// that do nothing.
			if( getProFileBean != null && getProFileBean.getData() != null ){
				Intent StartIntent =  new Intent(this, MajorActivity.class);
				StartIntent.putExtra("GetProFileBean", getProFileBean);
				startActivity(StartIntent);
			}
			break;
		default:
			break;
		}
	}

}
