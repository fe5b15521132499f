/*
 * Dialog showing a titled list of strings. Tapping the item 收藏 posts message 1 to the caller's
 * handler, and 取消收藏 posts message 2. The constructor sets the content view first, then InitUI
 * finds the title and list views and InitData attaches a ListViewAdapter over the same list that
 * onItemClick reads by position.
 */
package com.obvetor.kingmed_doc.framework;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;

import java.util.ArrayList;

public class ItemListViewDialog extends Dialog implements
        AdapterView.OnItemClickListener {
    private final Context context;
    /**
     * Kept by reference; onItemClick indexes it by position, so it must stay in step with what the
     * adapter shows.
     */
    private final ArrayList<String> item;
    private final String title_name;
    private ListView seekCaseList;
    private TextView titleView;
    private Handler handler = null;

    public ItemListViewDialog(Context context, int theme,
                              ArrayList<String> item, String title, Handler uihandler) {
        super(context, theme);
        // 设置为自定义布局,先加载再去取出值
        setContentView(LayoutInflater.from(context).inflate(
                R.layout.list_compile, null));
        this.context = context;
        this.item = item;
        handler = uihandler;
        title_name = title;
        // InitUI must run after setContentView, which makes its views findable, and before
        // InitData, which needs seekCaseList.
        InitUI();
        InitData();
    }

    private void InitData() {
        ListViewAdapter adapter = new ListViewAdapter(context, item);
        seekCaseList.setAdapter(adapter);
    }

    private void InitUI() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title_name);
        seekCaseList = (ListView) findViewById(R.id.seek_case_list);
        seekCaseList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The tapped label is matched by its text, so any other label sends nothing. handler must
        // be non-null once a matching item is tapped.
        String liset_item = item.get(position);
        // 1：收藏，2：取消收藏
        if (liset_item.equals("收藏")) {
            handler.sendEmptyMessage(1);
        } else if (liset_item.equals("取消收藏")) {
            handler.sendEmptyMessage(2);
        }

    }

}
