/*
 * Collects written feedback and a satisfaction rating and sends them to the server. The rating is
 * picked in the dialog built by ShowRemark, which writes the chosen label into REMARK. Submit then
 * reads that label back to find the score, so the label text doubles as the selected value.
 * Submitting needs non-empty text and a chosen rating, and a SUCCESS reply closes the screen.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.SubCommentBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;

import java.util.Arrays;

/**
 * 建议提交
 * 
 */
public class SuggestActivity extends AbsConsultationBaseActivity implements OnClickListener {
	private EditText SuggestText;
	/**
	 * The order fixes the scores sent: 满意 is 1, 一般 is 2 and 不满意 is 3.
	 */
	private final CharSequence[] mItems = { "满意", "一般", "不满意" };
	private TextView REMARK;
	/**
	 * Radio index picked in the open dialog; it is kept apart from REMARK so a cancelled pick
	 * leaves the shown rating alone.
	 */
	int mSingleChoiceID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggest);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("建议");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SuggestText = (EditText) findViewById(R.id.SuggestText);
		findViewById(R.id.Submit).setOnClickListener(this);
		findViewById(R.id.MarkLayout).setOnClickListener(this);
		REMARK = (TextView) findViewById(R.id.REMARK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MarkLayout:
			ShowRemark();
			break;
		case R.id.Submit:
			hideSoftInput();
			if (StringUtil.isEmpty(SuggestText.getText().toString().trim()))
				showToast("请输入建议");
			else {
				// The label still showing "未评分" means no rating has been confirmed yet.
				if (REMARK.getText().toString().equals("未评分"))
					showToast("请选择满意度");
				else {
					// The progress dialog stays up until the reply arrives, where dismissDialog
					// closes it.
					showDialog("正在提交");
					if (KingmedDocApplication.UserLoginBean == null) {
						KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(new SettingManagerUtils(this).getParam("UserLoginBeanObjKey", ""));
					}
					// The index of the rating the label shows plus 1 maps 0–2 to 1–3, so a pick that
					// was cancelled is not sent. The empty check uses trimmed text, but the untrimmed
					// text is sent.
					ManuBusiness.subcomment(this, KingmedDocApplication.UserLoginBean.getData().getSession_id(), Arrays.asList(mItems).indexOf(REMARK.getText().toString()) + 1, SuggestText.getText().toString(),
							new AbsHttpApi.SuccessAction<SubCommentBean>() {
								@Override
								public void onResponse(SubCommentBean bean) {
									dismissDialog();
									showToast(bean.getDescription());
									if (bean != null && bean.getResult().equals("SUCCESS"))
										finish();
								}
							});
				}
			}
			break;
		}
	}

	/**
	 * 选择满意度
	 * */
	private void ShowRemark() {
		// Each opening starts the selection on the first item, whatever was confirmed before, so
		// confirming without a tap picks 满意.
		mSingleChoiceID = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(mItems, mSingleChoiceID, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mSingleChoiceID = whichButton;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the confirm button copies the picked index into the label; cancel leaves
				// the earlier label in place.
				REMARK.setText(mItems[mSingleChoiceID]);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.create().show();
	}
}
