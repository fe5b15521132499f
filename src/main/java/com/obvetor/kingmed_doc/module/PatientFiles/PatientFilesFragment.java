/*
 * Shows patients as a list sorted by pinyin spelling, with a letter index bar down the side and a
 * search box that filters as you type. A request for page 1 goes out on the first inflation.
 * SuccessListener merges each page into patientList, sorts it and passes it to ContactTask, which
 * builds the letter-to-position map alphaIndexer before the adapter gets the list. Each keystroke
 * filters patientList on a worker thread and swaps the adapter's list on the UI thread, so the
 * adapter holds either the full list or a filtered copy. Pull-to-refresh and load-more both go
 * through LoadData. An empty first load, or a failed one, shows an empty-page header instead of
 * rows.
 */
package com.obvetor.kingmed_doc.module.PatientFiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetPatientListBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.PatientListBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.util.PinyinUtil;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.PatientFilesBusiness;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PatientFilesFragment extends Fragment implements View.OnClickListener{
    
  
	/**
	 * Null until the first onCreateView. Every findViewById in this class searches this view, so
	 * no helper here can run before it is inflated.
	 */
	View MainView;
    private ContactListAdapter MyAdapter;
	/**
	 * "#" followed by A–Z makes 27 entries, and the index row height is divided by this count.
	 */
	private final String[] indexLetters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L","M", "N", "O", "P", "Q", "R","S", "T", "U", "V", "W", "X", "Y","Z" };// 字母索引
	/**
	 * Large letter shown while a finger on the index bar is over a letter that has entries. It is
	 * hidden again when the finger lifts.
	 */
	private TextView tv_show; 
    private LinearLayout layoutIndex;
    /**
     * Pixel height of one index row, set by the delayed runnable in onCreateView. It is 0 until
     * then, and getIndexView sizes its rows with it, so the bar is built only after it is set.
     */
    private int height;
    private static Object key = new Object();
    EditText Search_EditText;
    final String Tag = PatientFilesFragment.class.getName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept across view re-creation. A View can have only one
		// parent, so on later calls it is detached from its old container before being returned.
		if(MainView==null){
			MainView = inflater.inflate(R.layout.contact_main, null);
			UIinit();
			FastIndexListInit();
			SearchInit();
			// The index bar has no height until it is laid out, so the per-letter row height is
			// computed after a 300 ms delay instead of right away.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// This is the row height for each of the 27 index entries. For example, a 540
					// px bar gives 540 / 27 = 20 px per letter.
					height = layoutIndex.getHeight()/indexLetters.length;
					getIndexView();
				}
			}, 300);
			// Only the first inflation requests data. A re-created view reuses the rows and the
			// paging state that are already loaded.
			LoadData(PAGENUM);
		}else{
			ViewGroup Parent = (ViewGroup)MainView.getParent();
			if(Parent!=null)
				Parent.removeView(MainView);
		}
		return MainView;
	}
	/**
	 * Next page to request. SuccessListener reads it when a reply arrives to choose between
	 * replacing and appending, so it must still hold the page that was asked for. A refresh resets
	 * it to 1, and a reply with rows advances it.
	 */
	private int PAGENUM = 1;
	private void LoadData(int PageNum){
		// Clearing the search text fires the text watcher, which rebuilds the filtered list from
		// patientList. This puts the full list back before the reload.
		Search_EditText.setText("");
		SearchUISet(false);
		// If the in-memory login is gone, it is restored from the serialized copy in settings
		// before its session id is read.
		if (KingmedDocApplication.UserLoginBean == null) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
					.deserialize(new SettingManagerUtils(getActivity()).getParam(
							"UserLoginBeanObjKey", ""));
		}
		// The request is asynchronous. Its reply arrives later at SuccessListener or
		// ErrorListener, and each of them stops the refresh and load-more spinners.
		PatientFilesBusiness.getpatientlist(getActivity(), KingmedDocApplication.UserLoginBean.getData().getSession_id(),
				PageNum, SuccessListener, ErrorListener);
	}
    /**
     * Full sorted list of every page loaded so far. Each successful reply installs a new list
     * object here, and CreateSearchList compares references against it to spot a result filtered
     * from an older list.
     */
    ArrayList<PatientListBean> patientList = null;
    /**
     * Empty-page header. It is non-null exactly while it is attached to ContactListView, and
     * ContactTask removes it and sets it back to null.
     */
    View v;
    /**
     * Sorts the given list in place by PinyinUtil's first-spell string of each name and returns
     * that same list, while null is passed through. Collections.sort is stable, so patients with
     * equal spellings keep the order the server sent them in.
     */
    public static ArrayList<PatientListBean> AlphaSort(
			ArrayList<PatientListBean> _list) {
		if (_list == null) {
			_list = null;
		} else {
			Collections.sort(_list, new Comparator<PatientListBean>() {
				public int compare(PatientListBean o1, PatientListBean o2) {
					return PinyinUtil.converterToFirstSpell(o1.getName())
							.compareTo(
									PinyinUtil.converterToFirstSpell(o2
											.getName()));
				}
			});
		}
		return _list;
	}
	MFListView ContactListView;
	/**
	 * Puts the list in its empty state. It hides the loading spinner and the index bar, adds the
	 * empty-page header and leaves only pull-to-refresh enabled.
	 */
	protected void SetListNullData() {
		// 显示空页面
		MainView.findViewById(R.id.loadinglayout).setVisibility(View.GONE);
		layoutIndex.setVisibility(View.INVISIBLE);
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(
					R.layout.contract_null_data_layout, null);
			// The empty page is given the list's current height so it fills the list. The v check
			// stops it from being added twice.
			v.findViewById(R.id.content_layout).getLayoutParams().height = ContactListView
					.getHeight();
			ContactListView.addHeaderView(v);
		}
		ContactListView.setPullRefreshEnable(true);
		ContactListView.setPullLoadEnable(false);
		// This listener replaces the one ContactTask installs. Its refresh does not reset PAGENUM,
		// so it asks again for whatever page is current.
		ContactListView.setOnRefreshListener(new MFListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				LoadData(PAGENUM);
			}

			@Override
			public void onLoadMore() {
			}

		});

	}
    /**
     * Runs when the list request fails. The host activity is cast to AbsConsultationBaseActivity,
     * so this fragment only works inside that type of activity.
     */
    Response.ErrorListener ErrorListener = new Response.ErrorListener() {


		@Override
		public void onErrorResponse(VolleyError error) {
			((AbsConsultationBaseActivity) getActivity())
					.dismissProgressDialog();
			ContactListView.stopLoadMore();
			ContactListView.stopRefresh();
			// The empty page appears only when nothing has been loaded yet. On a failed request,
			// rows that are already shown are kept.
			if (patientList.size() <= 0) {
				SetListNullData();
			}
			RequestError.Error(error);
		}
	};
	
	/**
	 * Handles a reply to the list request. PAGENUM at reply time decides whether the reply
	 * replaces the list or extends it.
	 */
	AbsHttpApi.SuccessAction<GetPatientListBean> SuccessListener = new AbsHttpApi.SuccessAction<GetPatientListBean>() {

		@Override
		public void onResponse(final GetPatientListBean bean) {
			ContactListView.stopLoadMore();
			ContactListView.stopRefresh();
			// Any result other than "SUCCESS" only shows its description as a toast and leaves the
			// list as it was.
			if (bean.getResult().equals("SUCCESS")) {
				// Page 1 starts a fresh list. Later pages are appended to a copy, so a filter thread
				// never reads a list that changes under it, and the whole list is re-sorted after
				// each page.
				if (PAGENUM == 1) {
					patientList = new ArrayList<PatientListBean>();
				} else {
					patientList = new ArrayList<PatientListBean>(patientList);
				}
				patientList.addAll(bean.getData().getList());
				// The whole list is re-sorted after each append, so a patient from page 2 can land
				// above rows from page 1. Row positions can therefore shift with every page.
				patientList = AlphaSort(patientList);
				// A non-empty list goes through ContactTask, which rebuilds the letter index
				// before the adapter sees the list.
				if (patientList.size() > 0)
					new ContactTask().execute();
				else {
					SetListNullData();
				}

				// On the last page, load-more is turned off. Otherwise the next page number
				// advances only when this page returned rows, so an empty page is requested again.
				if (bean.getData().getPageNum() == bean.getData().getMaxPage()) {
					ContactListView.setPullLoadEnable(false);
				} else {
					// For example, a reply with pageNum 2, maxPage 3 and 20 rows sets PAGENUM to
					// 3, and the next load-more asks for page 3.
					ContactListView.setPullLoadEnable(true);
					if (bean.getData().getList().size() > 0)
						PAGENUM = bean.getData().getPageNum() + 1;
				}

			} else {
				((AbsConsultationBaseActivity) getActivity())
						.showToast(bean.getDescription());
			}
		}

	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is kept hidden each time the fragment resumes, even though the search box
		// can take focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * Must run after UIinit, because it attaches a touch listener to ContactListView. Focus on the
	 * search box drives the search layout through SearchUISet, and each text change starts a
	 * filter run.
	 */
	private void SearchInit(){
	    Search_EditText = (EditText)MainView.findViewById(R.id.search);
	    
	    // The listener is on the whole search area, so a touch anywhere in it focuses the box and
	    // asks for the keyboard.
	    MainView.findViewById(R.id.Serarch_view).setOnTouchListener(new View.OnTouchListener()
		{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				Search_EditText.requestFocusFromTouch();
				KeyBoardVisibility(true);
				// Returning false lets the touch continue to the views underneath.
				return false;
				}
				
		});
	    Search_EditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)SearchUISet(true);
				else SearchUISet(false);
			}
	    	
	    });
	    ((Button)MainView.findViewById(R.id.search_but)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Emptying the text triggers a filter run that puts every patient back in the
				// adapter.
				Search_EditText.setText("");
				ContactListView.requestFocus();
				((Button)MainView.findViewById(R.id.search_but)).setVisibility(View.GONE);
				SearchUISet(false);
			}
	    	
	    });
	    ContactListView.setOnTouchListener(new View.OnTouchListener()
		{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				// Taking focus from the search box fires its focus listener, which resets the
				// search UI and hides the keyboard.
				ContactListView.requestFocus();
				return false;
				}
		});
	    Search_EditText.addTextChangedListener(new TextWatcher() {
			

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each text change starts a new thread. The filter runs off the UI thread, and
                    // runs are serialized by the shared lock.
                    new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                    
                                    CreateSearchList();
                                    
                            }
                    }).start();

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
	 * Lays out the search input. It is left-aligned with a 20 px margin while searching or while
	 * text remains, and centered when idle and empty. A fresh LayoutParams is built on each call,
	 * so no rule from the previous state is carried over.
	 */
	private void SearchUISet(boolean IsShow){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   if(IsShow){
		   ((Button)MainView.findViewById(R.id.search_but)).setVisibility(View.VISIBLE);
		   KeyBoardVisibility(true);
		   layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		   layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		   layoutParams.leftMargin = 20;
	   }else{
		   // When focus leaves, the box is centered only if it is empty. Leftover text keeps it
		   // left-aligned, and the clear button stays visible.
		   if(Search_EditText.getText().toString().equals("")){
			   ((Button)MainView.findViewById(R.id.search_but)).setVisibility(View.GONE);
			   layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		   }else{
			   layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			   layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			   layoutParams.leftMargin = 20;
		   }
		   KeyBoardVisibility(false);
	   }
	   
	   MainView.findViewById(R.id.Edit_input).setLayoutParams(layoutParams);
	   MainView.findViewById(R.id.Edit_input).invalidate();
	}
	/**
	 * Runs on a worker thread started by the text watcher. For example, the keyword "5" matches a
	 * patient aged "45", and "男" matches a patient whose gender contains "M" even when the name
	 * and phone do not contain it.
	 */
	private void CreateSearchList(){
		// key is static, so filter runs are serialized across every instance of this fragment.
		synchronized(key){
	            ArrayList<PatientListBean> list = new ArrayList<PatientListBean>();
	            // The local reference fixes which list is filtered even if a reply replaces
	            // patientList meanwhile. The UI-thread step compares this reference with the field
	            // again before using the result.
	            final ArrayList<PatientListBean> source = patientList;
	            if (source!=null) {
                    for (PatientListBean contact : source) {
                            
                            //联系人的电话号码、姓名、性别、年龄都进行筛选
                            
                            String keyword = Search_EditText.getText().toString()
                                            .trim();
                            // An empty or all-blank keyword matches every contact.
                            if (StringUtil.isEmpty(keyword)) {
                                list.add(contact);
                            } else {
                                      // A contact matches when the keyword is inside its phone,
                                      // name or age. Gender matches only when the keyword is
                                      // exactly "男" for "M" or "女" for "F". The else-if chain adds
                                      // each contact at most once.
                                      if (!StringUtil.isEmpty(contact.getPhonenum())
                                        && contact.getPhonenum().contains(keyword)) {
                                list.add(contact);
                            } else if (!StringUtil.isEmpty(contact.getName())
                                    && contact.getName().contains(keyword)) {
                                list.add(contact);
                            }else if (!StringUtil.isEmpty(contact.getGender())
                                    && contact.getGender().contains("M")&&keyword.equals("男")) {
                                list.add(contact);
                            }else if (!StringUtil.isEmpty(contact.getGender())
                                    && contact.getGender().contains("F")&&keyword.equals("女")) {
                                list.add(contact);
                            }else if (!StringUtil.isEmpty(contact.getAge())
                                    && contact.getAge().contains(keyword)) {
                                list.add(contact);
                            }
                            
                        }
                    }
	            final ArrayList<PatientListBean> Finallist = list;
	            	// The adapter is changed and notified on the UI thread, not on the filter
	            	// thread. A result filtered from a list that a newer page has since replaced is
	            	// dropped, so it does not cover the fresh rows.
	            	getActivity().runOnUiThread(new Runnable()
	            	{
						@Override
						public void run() {
							if (source != patientList) return;
							MyAdapter.setmContactList(Finallist);
				            MyAdapter.notifyDataSetChanged();
				        }        
	            	});
	            }

	        }
	}
	/**
	 * Showing targets the search box. Hiding uses the window token, so it closes the keyboard
	 * whichever view holds focus.
	 */
	public void KeyBoardVisibility(boolean isShow){
		// Before the window has a decor view, nothing is shown or hidden.
		View view = getActivity() .getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (isShow)
				inputmanger.showSoftInput(Search_EditText,
						InputMethodManager.SHOW_FORCED);
			else
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	/**
	 * Finds the index bar and the overlay letter. The letter rows are added later by getIndexView,
	 * once the bar's height is known.
	 */
	private void FastIndexListInit() {
		layoutIndex = (LinearLayout) MainView.findViewById(R.id.layout);
		// Alpha 00 makes the bar fully transparent while it is not being touched.
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		tv_show = (TextView) MainView.findViewById(R.id.tv);
		tv_show.setVisibility(View.INVISIBLE);

	}
	/**
	 * Fills the bar with one TextView per index letter and sets a touch listener that maps the
	 * finger's position to a letter and scrolls the list there. removeAllViews makes a repeat call
	 * rebuild the rows instead of adding a second set.
	 */
	public void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		layoutIndex.removeAllViews();
		for (int i = 0; i < indexLetters.length; i++) {
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setTextSize(12);
			tv.setText(indexLetters[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int index;
					float y = event.getY();
					// Maps the touch y to a letter row. For example, with 20 px rows, y = 105
					// gives 105 / 20 = 5, which is "E".
					index = (int) (y / height);
					// The cast truncates toward zero, so a drag just above the bar (y = -5 with 20
					// px rows) still gives 0, which is "#". A drag below the last row gives 27 or
					// more and is ignored.
					if (index > -1 && index < indexLetters.length) {// 防止越界
						String key = indexLetters[index];
						// The positions are those of the full list, so a filtered list is not moved.
						if (alphaIndexer != null
								&& alphaIndexer.containsKey(key) && MyAdapter.getCount() == patientList.size()) {
							int pos = alphaIndexer.get(key);
							// alphaIndexer holds positions in the data list. The list view counts
							// header views first, so the target row is moved down by the header
							// count.
							if (ContactListView.getHeaderViewsCount() > 0) {
								ContactListView.setSelectionFromTop(
										pos + ContactListView.getHeaderViewsCount(), 0);// 定位

							} else {
								ContactListView.setSelectionFromTop(pos, 0);// 定位
																			// 跳到指定的索引项
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(indexLetters[index]);
						}
					}
					// Touching the index also collapses the search UI and hides the keyboard.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Alpha 0x22 (34 of 255) gives a faint grey while a finger is on the bar.
						layoutIndex.setBackgroundColor(Color
								.parseColor("#22a3a3a3"));
						SearchUISet(false);
						break;

					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:
						layoutIndex.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						tv_show.setVisibility(View.INVISIBLE);
						break;
					}
					// Returning true consumes the gesture, so the MOVE and UP events keep arriving
					// at this listener.
					return true;
				}
			});
		}
	}
	/*
	 * 初始化联系人列表视图
	 */
	private void UIinit(){
		// The adapter starts on the same empty list object as patientList, so getCount is 0 until
		// data arrives.
		ContactListView = (MFListView)MainView.findViewById(R.id.ContactListView);
		ContactListView.setDividerHeight(1);
		ContactListView.setSelector(android.R.color.transparent);
        patientList = new ArrayList<PatientListBean>();
		MyAdapter = new ContactListAdapter(patientList,getActivity());
        ContactListView.setAdapter(MyAdapter);;
	}
    
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Written by ContactTask on a background thread and read by the index touch listener. It stays
	 * null until the first non-empty reply has been processed.
	 */
	HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	String[] sections;// 存放存在的汉语拼音首字母
	/**
	 * Renders whatever list it was given last, full or filtered. getItem returns null and
	 * getItemId returns 0, so the click handler reads rows through getmContactList instead.
	 */
	class ContactListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<PatientListBean> mContactList;
		private LayoutInflater inflater;

		public void setmContactList(ArrayList<PatientListBean> mContactList) {
			this.mContactList = mContactList;
		}

		public ArrayList<PatientListBean> getmContactList() {
			return mContactList;
		}

		public ContactListAdapter(ArrayList<PatientListBean> mContactList,
				Context context) {
			mContext = context;
			this.mContactList=mContactList;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mContactList == null ? 0 : mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			public NetworkImageView image;
			public TextView name;
			public TextView Phone;
			public TextView Alpha;
			public View AlphaView;
			public ImageView Sex;
			public TextView Age;
			public TextView Secret;
		}

		/**
		 * A recycled row brings back its ViewHolder, so every branch below sets each view's
		 * visibility and content explicitly. Otherwise a recycled row would keep the previous
		 * patient's gender icon or letter title.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.contact_list_item,
						null, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (NetworkImageView) convertView
						.findViewById(R.id.image);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.Phone = (TextView) convertView
						.findViewById(R.id.phone);
				viewHolder.Alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				viewHolder.AlphaView = convertView
						.findViewById(R.id.alpha_view);
				viewHolder.Sex = (ImageView) convertView
						.findViewById(R.id.SexImg);
				viewHolder.Age = (TextView) convertView.findViewById(R.id.Age);
				viewHolder.Secret = (TextView) convertView
						.findViewById(R.id.Secret);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PatientListBean friend = this.mContactList.get(position);
			viewHolder.name.setText(friend.getName());
			viewHolder.Phone.setText(friend.getPhonenum());
			viewHolder.image.setImageUrl(friend.getPortrait(),
					ImageCacheManager.getInstance().getImageLoader());
			String portrait = friend.getPortrait();
			if (portrait != null && portrait.contains("http")) {
				viewHolder.image.setImageUrl(portrait,
						ImageCacheManager.getInstance().getImageLoader());
			}
			viewHolder.Age.setText(friend.getAge());

			// A null or unknown gender falls to the last branch, because the constant-first equals
			// is false for null, and that branch hides both the icon and the label.
			if ("M".equals(friend.getGender())) {
				viewHolder.Sex.setImageResource(R.drawable.male);
				viewHolder.Secret.setVisibility(View.GONE);
				viewHolder.Sex.setVisibility(View.VISIBLE);
			} else if ("F".equals(friend.getGender())) {
				viewHolder.Sex.setImageResource(R.drawable.female);
				viewHolder.Secret.setVisibility(View.GONE);
				viewHolder.Sex.setVisibility(View.VISIBLE);
			} else if ("S".equals(friend.getGender())) {
				viewHolder.Sex.setVisibility(View.GONE);
				viewHolder.Secret.setVisibility(View.VISIBLE);
			} else {
				viewHolder.Sex.setVisibility(View.GONE);
				viewHolder.Secret.setVisibility(View.GONE);
			}
			// 对listview的显示进行一个分类，当为第一个或者前后两个item的firstLetter不相同时，显示title
			String currentStr = PinyinUtil
					.getAlpha(PinyinUtil
							.converterToFirstSpell(StringUtil.isEmpty(mContactList
									.get(position).getName()) ? "" : mContactList
									.get(position).getName()
									.substring(0, 1)));
			String previewStr = null;
			// For example, rows named A, A, B show a title on rows 0 and 2 only.
			if ((position - 1) >= 0) {
				previewStr = PinyinUtil.getAlpha(PinyinUtil
						.converterToFirstSpell(StringUtil.isEmpty(mContactList
								.get(position - 1).getName()) ? ""
								: mContactList.get(position - 1).getName()
										.substring(0, 1)));
			} else {
				// The first row is compared with a single space instead of a previous row.
				previewStr = " ";
			}
			// A letter title is shown only where the initial letter changes from the row above.
			if (!previewStr.equals(currentStr)) {
				viewHolder.AlphaView.setVisibility(View.VISIBLE);
				viewHolder.Alpha.setText(currentStr);
			} else {
				viewHolder.AlphaView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	 /**
	  * Reads patientList when it runs, not when it was started, so it indexes whatever list is
	  * current at that moment. The map is built off the UI thread, and onPostExecute then updates
	  * the views.
	  */
	 class ContactTask extends 
	 AsyncTask<Void,Void,ArrayList<PatientListBean>>{
	 
				@Override
				protected ArrayList<PatientListBean> doInBackground(Void... arg0) {
					if (patientList != null) {
					sections = new String[patientList.size()];
					alphaIndexer = new HashMap<String, Integer>();
					// 遍历联系人列表，记录每个首字母第一次出现的位置
					for (int i = 0; i < patientList.size(); i++) {
						// 将第一个字母拿来判断
						String name = PinyinUtil.getAlpha(PinyinUtil
								.converterToFirstSpell(patientList.get(i).getName()!=null&&patientList.get(i).getName().length()>0 ? patientList.get(i)
										.getName().substring(0, 1) : ""));
						if (i == 0) {
							alphaIndexer.put(name, i);
						}
						if (i > 0 && (i-1)<patientList.size()) {
							String Last_name = PinyinUtil
									.getAlpha(PinyinUtil
											.converterToFirstSpell(patientList.get(i - 1)
													.getName()!=null&&patientList.get(i-1).getName().length()>0 ? patientList.get(i - 1)
													.getName().substring(0, 1) : ""));
							// A letter is recorded only where it starts a new run in the sorted
							// list. For example, A, A, B gives {A:0, B:2}. If a letter occurs in
							// two separate runs, the later start overwrites the earlier one.
							if (!Last_name.equals(name)) {
								alphaIndexer.put(name, i);
							}
						}
						sections[i] = name;
					}
				}
					// Returns the same list object as patientList. After this task the adapter shares
					// that list until a search result replaces it.
					return patientList;
				}
				
				@Override
				protected void onPostExecute(ArrayList<PatientListBean> result) {
				// A null or empty result hides the index bar and leaves the adapter as it was.
				if(result!=null&&result.size()!=0){
					// 移除空页面
					if (v != null) {
						// The empty-page header is removed and cleared, so the v == null check
						// lets it be added again if the list later comes back empty.
						ContactListView.removeHeaderView(v);
						v = null;
					}
					layoutIndex.setVisibility(View.VISIBLE);
					ContactListView.setPullRefreshEnable(true);
					// Refresh resets PAGENUM to 1 so that the next reply replaces the list.
					// Load-more requests the page SuccessListener last advanced to.
					ContactListView
							.setOnRefreshListener(new MFListView.OnRefreshListener() {

								@Override
								public void onRefresh() {
									PAGENUM = 1;
									LoadData(PAGENUM);
								}

								@Override
								public void onLoadMore() {
									LoadData(PAGENUM);
								}

							});
					MyAdapter.setmContactList(result);
					MyAdapter.notifyDataSetChanged();
					
				ContactListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
									// Row positions are one ahead of the adapter list. Position 0
									// is not opened, and row n opens entry n - 1.
									if (position != 0
									&& MyAdapter.getmContactList()
													.size() > 0) {
						Intent intent = new Intent(
										getActivity(),
										PatientDetailActivity.class);
						intent.putExtra("PatientBean",
										(Serializable) MyAdapter
												.getmContactList().get(
														position - 1));
						startActivity(intent);
									}
								}
							});
											
				}else{
					// 隐藏右侧线性布局
					layoutIndex.setVisibility(View.GONE);
				}
					// The loading spinner is hidden in both branches.
					MainView.findViewById(R.id.loadinglayout).setVisibility(View.GONE);
				}
			}
}
