/*
 * Shows a list of strings as rows inflated from the list_item layout. Recycled rows keep a
 * ViewHolder in their tag, so each row's TextView is looked up only once.
 */
package com.obvetor.kingmed_doc.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ArrayList<String> item ;

	public ListViewAdapter(Context context,ArrayList<String> item) {
		 inflater = LayoutInflater.from(context);
		 this.item = item;
	}
	
	@Override
	public int getCount() {
		// The list is held by reference and its live size is used, so a caller that changes it
		// must call notifyDataSetChanged.
		return item.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		
		// A null convertView means no recycled row is available. The new row gets a holder stored
		// as its tag, which the else branch reads back when the row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item,null, false);
			viewholder = new ViewHolder();
			viewholder.itemText=(TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(viewholder);
		} else { 
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.itemText.setText(item.get(position));
		return convertView;
	}
	
	public class ViewHolder {
		public TextView itemText;
	}
}
