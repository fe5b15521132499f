/*
 * Collects report search criteria (item name, name, request code and a start and end date) and
 * sends them through KingmedHelperBusiness.searchreports. The response listener either opens
 * ReportListActivity with the result bean and the same criteria, then closes this screen, or shows
 * a toast. The dates are chosen in a DatePickerDialog and kept only as the text of the
 * TimeTextview inside each date button. The submit handler and the listener read that text back
 * from the views. An end date can only be picked after a start date, and each pick is checked
 * against the other date.
 */
package com.obvetor.kingmed_doc.module.KingmedHelper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.KingmedHelperBusiness;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdvancedSearchActivity extends AbsConsultationBaseActivity implements
		OnClickListener {
	private DatePickerDialog dialog;
	private Button Submit;
	private EditText REQUESTCODE;
	private EditText NAME;
	private EditText ITEMNAME;
	private View EndTimeButton;
	private View StartTimeButton;
	private String Tag = AdvancedSearchActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advanced_search);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("高级搜索");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AdvancedSearchActivity.this.finish();
			}
		});
		StartTimeButton = findViewById(R.id.StartTimeButton);
		StartTimeButton.setOnClickListener(this);
		EndTimeButton = findViewById(R.id.EndTimeButton);
		EndTimeButton.setOnClickListener(this);
		ITEMNAME = (EditText) findViewById(R.id.ITEMNAME);
		NAME = (EditText) findViewById(R.id.NAME);
		REQUESTCODE = (EditText) findViewById(R.id.REQUESTCODE);
		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(this);
		Submit.requestFocus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.StartTimeButton:
			ShowDatePicker(view);
			break;
		case R.id.EndTimeButton:
			ShowDatePicker(view);
			break;
		case R.id.Submit:
			// KEYWORD is read from the NAME field, so the keyword and name arguments carry the
			// same text.
			String KEYWORD = NAME.getText().toString().trim();
			TextView FROM = (TextView) findViewById(R.id.StartTimeButton)
					.findViewById(R.id.TimeTextview);
			TextView TO = (TextView) findViewById(R.id.EndTimeButton)
					.findViewById(R.id.TimeTextview);
			// A search is sent if at least one criterion is non-empty; the date texts are not
			// trimmed, unlike the typed fields.
			if (!StringUtil.isEmpty(ITEMNAME.getText().toString().trim())
					|| !StringUtil.isEmpty(NAME.getText().toString().trim())
					|| !StringUtil.isEmpty(REQUESTCODE.getText().toString()
							.trim())
					|| !StringUtil.isEmpty(FROM.getText().toString())
					|| !StringUtil.isEmpty(TO.getText().toString())) {
				// A search from this screen always asks for the first page of results.
				int PAGENUM = 1;
				// When the shared in-memory login is null, it is rebuilt from the serialized copy
				// stored under UserLoginBeanObjKey before the session id is read from it.
				if (KingmedDocApplication.UserLoginBean == null) {
					KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
							.deserialize(new SettingManagerUtils(this).getParam(
									"UserLoginBeanObjKey", ""));
				}
				KingmedHelperBusiness.searchreports(this, KingmedDocApplication.UserLoginBean.getData()
						.getSession_id(), KEYWORD, ITEMNAME.getText()
						.toString().trim(), NAME.getText().toString().trim(),
						REQUESTCODE.getText().toString().trim(), FROM.getText()
								.toString(), TO.getText().toString(), PAGENUM,
						listener, null);
			} else {
				showToast("请填写搜索信息");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a search response: it dismisses the progress dialog and treats only a result of
	 * exactly "SUCCESS" as success; any other result shows the server's description.
	 */
	AbsHttpApi.SuccessAction<SearchReportsBean> listener = new AbsHttpApi.SuccessAction<SearchReportsBean>() {
		@Override
		public void onResponse(SearchReportsBean bean) {
			LogHelper.logD(Tag, bean.toString());
			dismissProgressDialog();
			if (bean.getResult().equals("SUCCESS")) {
				// An empty list on success stays on this screen with a toast, so the user can
				// change the criteria.
				if (bean.getData().getList().size() == 0) {
					showToast("搜索不到报告单");
				} else {
					Intent intent = new Intent(AdvancedSearchActivity.this,
							ReportListActivity.class);
					// The whole result bean goes with the intent, together with each criterion
					// under its own key, so the list screen can show the results and request
					// further pages with the same search.
					intent.putExtra("SearchReportsBean", bean);
					intent.putExtra("SearchReports_KEYWORD", NAME.getText()
							.toString().trim());
					intent.putExtra("SearchReports_NAME", NAME.getText()
							.toString().trim());
					intent.putExtra("SearchReports_ITEMNAME", ITEMNAME.getText()
							.toString().trim());
					intent.putExtra("SearchReports_REQUESTCODE",
							REQUESTCODE.getText().toString().trim());
					// The dates are read again from the views when the response arrives, so they
					// are whatever the buttons show at that moment.
					intent.putExtra(
							"SearchReports_FROM",
							((TextView) findViewById(R.id.StartTimeButton)
									.findViewById(R.id.TimeTextview))
									.getText().toString());
					intent.putExtra(
							"SearchReports_TO",
							((TextView) findViewById(R.id.EndTimeButton)
									.findViewById(R.id.TimeTextview))
									.getText().toString());
					startActivity(intent);
					// This screen closes after the handoff, so back from the list does not return
					// here.
					finish();
				}
			} else {
				showToast(bean.getDescription());
			}
		}
	};

	/**
	 * Opens a date picker for the clicked date button and writes the picked date into that
	 * button's TimeTextview when it passes the ordering checks.
	 */
	private void ShowDatePicker(View view) {
		Calendar calendar = Calendar.getInstance();
		final TextView textView = (TextView) view
				.findViewById(R.id.TimeTextview);
		// The end date depends on the start date, so picking it is refused until the start text is
		// set.
		if (view.equals(EndTimeButton)) {
			if (StringUtil.isEmpty(((TextView) StartTimeButton
					.findViewById(R.id.TimeTextview)).getText().toString())) {
				showToast("请先设置起始时间");
				return;
			}
		}
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@SuppressLint("SimpleDateFormat")
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				// DatePicker months are zero-based, hence the plus one; fields are not padded, so
				// the fifth day of March gives year-3-5, which the yyyy-MM-dd parser still reads
				// as a number per field.
				String ResultDate = new StringBuilder().append(year)
						.append("-").append(month + 1).append("-")
						.append(dayOfMonth).toString();
				TextView FROM = (TextView) StartTimeButton
						.findViewById(R.id.TimeTextview);
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					if (textView.equals(FROM)) {
						String EndTimeStr = ((TextView) EndTimeButton
								.findViewById(R.id.TimeTextview)).getText()
								.toString();
						if (StringUtil.isEmpty(EndTimeStr)) {
							textView.setText(ResultDate);
						} else {
							Date Startdate = dateformat.parse(ResultDate);
							Date Enddate = dateformat.parse(EndTimeStr);
							// Equal strings accept a same-day range, because before() alone would
							// reject it; a later start is refused with a toast and the old text
							// stays.
							if (ResultDate.equals(EndTimeStr)
									|| Startdate.before(Enddate)) {
								textView.setText(ResultDate);
							} else {
								showToast("设置的起始时间应早于结束时间");
							}
						}
					} else {
						// The end branch parses the start text, which the check above required to
						// be set when the dialog was opened.
						Date Startdate = dateformat.parse(FROM.getText()
								.toString());
						Date Enddate = dateformat.parse(ResultDate);
						if (ResultDate.equals(FROM.getText().toString())
								|| Startdate.before(Enddate)) {
							textView.setText(new StringBuilder()
									.append(year).append("-").append(month + 1)
									.append("-").append(dayOfMonth).toString());
						} else {
							showToast("设置的结束时间应晚于起始时间");
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		};
		// The dialog always opens on today's date, whatever the button currently shows.
		dialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
