/*
 * Shows each phrase of a caller's list as one text row, reusing recycled row views through a
 * ViewHolder kept in the view's tag. It holds the caller's list itself, so appends the caller
 * makes appear once notifyDataSetChanged is called.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.LanguageBean;

import java.util.ArrayList;

public class UsefulExpressionsAddAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<LanguageBean> lists;

	public UsefulExpressionsAddAdapter(Context mContext,ArrayList<LanguageBean> queryUser) {
		this.mContext = mContext;
		// Keeps the reference, so getCount and getView read the caller's current contents.
		this.lists = queryUser;
		inflater =LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		// A row is inflated only when no recycled view is passed in; otherwise the saved holder
		// skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.useful_add_item, null, false);
			viewholder = new ViewHolder();
			viewholder.usefulDescribe = (TextView) convertView.findViewById(R.id.useful_describe);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		LanguageBean languageBean = lists.get(position);
		viewholder.usefulDescribe.setText(languageBean.getLanguage());
		return convertView;
	}

	public class ViewHolder {
		private TextView usefulDescribe;
	}
}
