/*
 * Each row shows one phrase with a delete icon. The icon's listener deletes that phrase from the
 * store through LanguageDao and, only when that returns a positive count, drops it from the shared
 * list and redraws, so the rows follow the store.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.LanguageBean;
import com.obvetor.kingmed_doc.common.db.LanguageDao;

import java.util.ArrayList;

public class UsefulExpressionsDeleteAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<LanguageBean> lists;
	private LanguageDao instance;

	public UsefulExpressionsDeleteAdapter(Context mContext, ArrayList<LanguageBean> queryUser) {
		this.mContext = mContext;
		this.lists = queryUser;
		// Kept here so row listeners can delete without going through the activity.
		instance = LanguageDao.getInstance(mContext);
		inflater = LayoutInflater.from(mContext);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.useful_delete_item, null, false);
			viewholder = new ViewHolder();
			viewholder.usefulDescribe = (TextView) convertView.findViewById(R.id.useful_describe);
			viewholder.usefulDelete = (ImageView) convertView.findViewById(R.id.useful_delete);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		LanguageBean languageBean = lists.get(position);
		viewholder.usefulDescribe.setText(languageBean.getLanguage());
		// A new listener is set on every bind, so a recycled row's icon acts on the position it
		// now shows rather than the one it was built for.
		viewholder.usefulDelete.setOnClickListener(new DeleteOnClickListener( position));
		return convertView;
	}

	public class ViewHolder {
		private TextView usefulDescribe;
		private ImageView usefulDelete;
	}
	private class DeleteOnClickListener implements View.OnClickListener {
		private int index;

		public DeleteOnClickListener( int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The store is asked to delete by the phrase text, not by a row id.
			long deletelanguage = instance.deletelanguage(lists.get(index).getLanguage());
			if (deletelanguage > 0) {
				// Changes the list the activity passed in, since the adapter holds that same
				// object.
				lists.remove(lists.get(index));
				UsefulExpressionsDeleteAdapter.this.notifyDataSetChanged();
			}
		}
	}
}
