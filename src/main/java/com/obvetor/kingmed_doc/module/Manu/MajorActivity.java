/*
 * Lets the user edit a list of up to 12 attending specialties and save it back to their profile. A
 * grid shows the chosen entries. A list shows candidate entries from the top-level category picked
 * in a server response, and a text box filters candidates or adds free-text entries. The chosen
 * entries start from the comma-separated attending string in the profile passed with the intent.
 * They are saved through the profile-update call together with that profile's portrait and
 * signature. The grid adapter's list is the shared selection: list-row taps add to it and grid-row
 * taps remove from it.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetProFileBean;
import com.obvetor.kingmed_doc.common.bean.GetattendinglistBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.UpdProFileBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.DensityUtil;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi.SuccessAction;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

import java.util.ArrayList;

public class MajorActivity extends AbsConsultationBaseActivity implements OnClickListener {

	private GridView MajorGirdView;
	private ListView listview;
	private TextView MoreTab;
	private Dialog dialog;

	/**
	 * Profile passed in the intent under "GetProFileBean"; it supplies the initial entries, and
	 * its portrait and signature are sent back unchanged on save.
	 */
	private GetProFileBean getProFileBean;

	/**
	 * Stays null until a SUCCESS category response arrives; the tab and "more" listeners are
	 * attached only after it is set, which is why their handlers read it without a null check.
	 */
	private GetattendinglistBean getattendinglistBean;
	private EditText Key;
	private Button Submit, Clear;
	/**
	 * Both are MyAdapter; the grid one holds the selection, the list one shows the current
	 * candidates.
	 */
	private MyAdapter myGridViewAdapter, myListViewAdapter;

	/**
	 * Both add paths check this cap before adding; entries loaded from the profile are added
	 * without it, so the grid can start above the cap.
	 */
	private int MaxMajorNumber = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.major);

		// Must run before initData, which adds to myGridViewAdapter created here.
		UIinit();

		initData();
	}

	private void initData() {
		// The profile is read before the list request, so saving (which reads its portrait and
		// signature) and the chosen entries do not wait for or depend on the list response.
		getProFileBean = (GetProFileBean) getIntent().getSerializableExtra("GetProFileBean");
		// Java's split drops trailing empty strings, so a saved value like "A,B," reloads as the
		// two entries A and B.
		if (getProFileBean.getData() != null && !StringUtil.isEmpty(getProFileBean.getData().getAttending())) {
			String[] Attends = getProFileBean.getData().getAttending().split(",");
			for (int i = 0; i < Attends.length; i++) {
				myGridViewAdapter.getMajors().add(Attends[i]);
			}
			myGridViewAdapter.notifyDataSetChanged();
		}

		ManuBusiness.getattendinglist(this, new SuccessAction<GetattendinglistBean>() {
			@Override
			public void onResponse(GetattendinglistBean bean) {
				dismissDialog();

				if (bean.getResult().equals("SUCCESS")) {
					getattendinglistBean = bean;

					// The list opens on the first category's second-level entries, the same set
					// the filter restores when its text is emptied; the tab setup below expects at
					// least five categories.
					myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(0).getL2_DEPs());
					myListViewAdapter.notifyDataSetChanged();

					Tab1.setText(getattendinglistBean.getData().getList().get(0).getL1_DEP());
					Tab1.setOnClickListener(MajorActivity.this);

					Tab2.setText(getattendinglistBean.getData().getList().get(1).getL1_DEP());
					Tab2.setOnClickListener(MajorActivity.this);

					Tab3.setText(getattendinglistBean.getData().getList().get(2).getL1_DEP());
					Tab3.setOnClickListener(MajorActivity.this);

					Tab4.setText(getattendinglistBean.getData().getList().get(3).getL1_DEP());
					Tab4.setOnClickListener(MajorActivity.this);

					Tab5.setText(getattendinglistBean.getData().getList().get(4).getL1_DEP());
					Tab5.setOnClickListener(MajorActivity.this);

					MoreTab.setOnClickListener(MajorActivity.this);

				} else {
					showToast(bean.getDescription());
				}

			}
		});

	}

	/**
	 * Shows a save prompt, passing UploadSet as the first action and finish as the second, which
	 * closes without saving.
	 */
	private void SynchronizeSet() {
		ShowAlertDialog("", "是否保存设置", new Runnable() {

			@Override
			public void run() {
				UploadSet();
			}
		}, new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	protected void UploadSet() {

		// Each entry is followed by a comma, e.g. [A, B] becomes "A,B,", and an empty selection
		// sends "".
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < myGridViewAdapter.getMajors().size(); i++) {
			stringBuffer.append(myGridViewAdapter.getMajors().get(i) + ",");
		}

		// Falls back to the login bean stored under "UserLoginBeanObjKey" when the static copy is
		// null, since the session id is needed for the request.
		if (KingmedDocApplication.UserLoginBean == null) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(new SettingManagerUtils(this).getParam("UserLoginBeanObjKey", ""));
		}
		UserBusiness.updprofile(this, KingmedDocApplication.UserLoginBean.getData().getSession_id(), getProFileBean.getData().getPortrait(), getProFileBean.getData().getSignature(), stringBuffer.toString(), new SuccessAction<UpdProFileBean>() {
			@Override
			public void onResponse(UpdProFileBean bean) {
				dismissDialog();

				if (bean.getResult().equals("SUCCESS")) {
					showToast("保存成功");
				} else {
					showToast(bean.getDescription());
				}
				// The activity closes on failure too, after showing the server's description, so
				// unsaved choices are lost.
				finish();

			}
		});
	}

	private void UIinit() {

		InitTile(MajorActivity.this);

		setRightVisiable(false, null);
		setTitleText("个人信息");
		setLeftnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SynchronizeSet();

			}
		});

		setRightVisiable(true, "保存");

		rightbtn.setBackgroundColor(Color.WHITE);
		rightbtn.setTextColor(Color.rgb(69, 192, 26));
		rightbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightbtn.getLayoutParams();
		// Sets the save button's width to 50dp in pixels.
		layoutParams.width = DensityUtil.dip2px(this, 50);

		setrightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UploadSet();
			}
		});

		MajorGirdView = (GridView) findViewById(R.id.MajorGirdView);
		// One adapter class serves both views; the flag picks the row layout and what a row's
		// button does.
		myGridViewAdapter = new MyAdapter(new ArrayList<String>(), true);
		myListViewAdapter = new MyAdapter(new ArrayList<String>(), false);
		MajorGirdView.setAdapter(myGridViewAdapter);

		listview = (ListView) findViewById(R.id.Listview);
		listview.setAdapter(myListViewAdapter);

		Tab1 = (TextView) findViewById(R.id.Tab1);
		Tab2 = (TextView) findViewById(R.id.Tab2);
		Tab3 = (TextView) findViewById(R.id.Tab3);
		Tab4 = (TextView) findViewById(R.id.Tab4);
		Tab5 = (TextView) findViewById(R.id.Tab5);
		MoreTab = (TextView) findViewById(R.id.MoreTab);

		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(this);

		Clear = (Button) findViewById(R.id.Clear);
		Clear.setOnClickListener(this);

		Key = (EditText) findViewById(R.id.Key);
		// Empty text restores the first category rather than the last chosen tab. Other text
		// matches by case-sensitive substring across every category's second-level entries, in
		// category order. For example "科" collects every entry containing it, and an entry present
		// in two categories appears twice. Before the data arrives, typing changes nothing.
		Key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals("")) {
					if (getattendinglistBean != null) {
						myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(0).getL2_DEPs());
						myListViewAdapter.notifyDataSetChanged();
					}
				} else if (getattendinglistBean != null) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < getattendinglistBean.getData().getList().size(); i++) {
						for (int j = 0; j < getattendinglistBean.getData().getList().get(i).getL2_DEPs().size(); j++) {

							if (getattendinglistBean.getData().getList().get(i).getL2_DEPs().get(j).contains(s.toString())) {
								list.add(getattendinglistBean.getData().getList().get(i).getL2_DEPs().get(j));
							}
						}
					}
					myListViewAdapter.setMajors(list);
					myListViewAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * getMajors returns the held list itself, so callers change the adapter's data directly, and
	 * setMajors makes the adapter show the given list.
	 */
	class MyAdapter extends BaseAdapter implements OnClickListener {
		ArrayList<String> Majors;
		boolean IsGridFlag = false;

		public MyAdapter(ArrayList<String> majors, boolean IsGridFlag) {
			Majors = majors;
			this.IsGridFlag = IsGridFlag;
		}

		public ArrayList<String> getMajors() {
			return Majors;
		}

		public void setMajors(ArrayList<String> majors) {
			Majors = majors;
		}

		@Override
		public int getCount() {
			return Majors.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				getLayoutInflater();

				if (IsGridFlag) {
					convertView = LayoutInflater.from(MajorActivity.this).inflate(R.layout.major_gridlist_item, null);
				} else {
					convertView = LayoutInflater.from(MajorActivity.this).inflate(R.layout.major_listview_list_item, null);
				}

				viewHolder = new ViewHolder();
				viewHolder.NAME = (TextView) convertView.findViewById(R.id.Name);
				viewHolder.Delete = (Button) convertView.findViewById(R.id.Delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.NAME.setText(Majors.get(pos));
			// The position is set again on every bind because row views are recycled, so onClick
			// always reads the row's current position.
			viewHolder.Delete.setTag(pos);
			viewHolder.Delete.setOnClickListener(this);
			return convertView;
		}

		class ViewHolder {
			public TextView NAME;
			public Button Delete;
		}

		@Override
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			// A grid tap removes the first entry equal to the tapped text.
			if (IsGridFlag) {
				myGridViewAdapter.getMajors().remove(Majors.get(pos));
				myGridViewAdapter.notifyDataSetChanged();
			} else {

				// The cap is tested before the duplicate, so with 12 entries chosen, tapping one
				// already chosen shows the cap message.
				if (myGridViewAdapter.getMajors().size() < MaxMajorNumber) {
					String Key = Majors.get(pos);
					if (myGridViewAdapter.getMajors().contains(Key)) {
						showToast("不能重复添加");
					} else {
						myGridViewAdapter.getMajors().add(Majors.get(pos));
						myGridViewAdapter.notifyDataSetChanged();
					}

				} else {
					showToast("最多只能添加" + MaxMajorNumber + "个");
				}
			}

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Submit:
			// Adds the trimmed text as a custom entry; checks run cap, then duplicate, then empty,
			// so a full grid reports the cap even when the box is empty.
			String Keyword = Key.getText().toString().trim();

			if (myGridViewAdapter.getMajors().size() < MaxMajorNumber) {
				if (myGridViewAdapter.getMajors().contains(Keyword)) {
					showToast("不能重复添加");
				} else {
					if (StringUtil.isEmpty(Keyword)) {
						showToast("请输入关键字");
					} else {
						myGridViewAdapter.getMajors().add(Key.getText().toString().trim());
						myGridViewAdapter.notifyDataSetChanged();
					}
				}

			} else {
				showToast("最多只能添加" + MaxMajorNumber + "个");
			}

			break;
		case R.id.Clear:
			// Emptying the box fires the text watcher, which restores the first category's
			// entries.
			Key.setText("");
			break;
		// Each tab index 0 to 4 loads that category and passes the same index to SetTabStyle.
		case R.id.Tab1:
			myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(0).getL2_DEPs());
			myListViewAdapter.notifyDataSetChanged();
			SetTabStyle(0);

			break;
		case R.id.Tab2:
			myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(1).getL2_DEPs());
			myListViewAdapter.notifyDataSetChanged();
			SetTabStyle(1);
			break;
		case R.id.Tab3:
			myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(2).getL2_DEPs());
			myListViewAdapter.notifyDataSetChanged();
			SetTabStyle(2);
			break;
		case R.id.Tab4:
			myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(3).getL2_DEPs());
			myListViewAdapter.notifyDataSetChanged();
			SetTabStyle(3);
			break;
		case R.id.Tab5:
			myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(4).getL2_DEPs());
			myListViewAdapter.notifyDataSetChanged();
			SetTabStyle(4);
			break;
		case R.id.MoreTab:
			ShowDialog();
			break;
		default:
			break;
		}
	}

	// 高亮选中的分类标签，其余恢复默认颜色
	private void SetTabStyle(int i) {
		// This order must match the indexes onClick passes, since position i styles IDs[i].
		int[] IDs = { R.id.Tab1, R.id.Tab2, R.id.Tab3, R.id.Tab4, R.id.Tab5 };

		for (int j = 0; j < IDs.length; j++) {
			if (i == j) {
				TextView Tab = (TextView) findViewById(IDs[j]);
				Tab.setTextColor(0xFF050505);

			} else {
				TextView Tab = (TextView) findViewById(IDs[j]);
				Tab.setTextColor(0xFF5E5E5E);

			}
		}
	}

	@Override
	public void onBackPressed() {
		SynchronizeSet();
	}

	/**
	 * Lists the categories after the first five. Dialog row p maps to category p + 5; for example,
	 * with 8 categories it shows 3, and tapping the second row loads category 6. With five or
	 * fewer categories the loop does not run and the list is empty. A choice here leaves the tab
	 * highlight unchanged.
	 */
	private void ShowDialog() {

		getLayoutInflater();
		View Layout = LayoutInflater.from(this).inflate(R.layout.major_dialog, null);

		ListView listView = (ListView) Layout.findViewById(R.id.ListView);
		final ArrayList<String> Items = new ArrayList<String>();
		for (int i = 0; i < getattendinglistBean.getData().getList().size() - 5; i++) {

			Items.add(getattendinglistBean.getData().getList().get(i + 5).getL1_DEP());
		}
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(MajorActivity.this, R.layout.major_more_list_item, R.id.Name, Items);

		listView.setAdapter(itemsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();

				myListViewAdapter.setMajors(getattendinglistBean.getData().getList().get(position + 5).getL2_DEPs());
				myListViewAdapter.notifyDataSetChanged();

			}
		});

		Button Close = (Button) Layout.findViewById(R.id.Close);
		Close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The listeners above read this field only when tapped, so assigning it after they are
		// attached still lets them dismiss this dialog; each opening replaces it.
		dialog = new Dialog(this, R.style.PickerView_DialogStyle);
		dialog.setContentView(Layout);

		dialog.show();
	}

	private TextView Tab1;
	private TextView Tab2;
	private TextView Tab3;
	private TextView Tab4;
	private TextView Tab5;

}
