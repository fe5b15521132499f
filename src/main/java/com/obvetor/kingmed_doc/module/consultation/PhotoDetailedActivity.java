/*
 * Full-screen zoomable photo viewer. It takes the message list serialized in the launching Intent,
 * keeps only the image entries, and shows them in a pager that starts at the given index. Tapping
 * a page sends a message to PhotoHandler, which closes the screen.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvetor.kingmed_doc.common.bean.MessageInfo;
import com.obvetor.kingmed_doc.common.bean.PhotoBean;
import com.obvetor.kingmed_doc.common.widget.salvage.HackyViewPager;

import java.util.ArrayList;

public class PhotoDetailedActivity extends Activity{
	
	private HackyViewPager detailedViewPager;
	private PhotoViewPagerAdapter adapter;
	private PhotoHandler handler;
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitUI();
		InitData();
	}

	/**
	 * Only text ending in jpg, png, gif or jpeg, in all lower or all upper case, is kept, so
	 * "a.Jpg" is skipped.
	 */
	private void InitData() {
		//取出要进行显示的照片
		ArrayList<String> photoDetailed = new ArrayList<String>();
		PhotoBean photoBean= (PhotoBean) getIntent().getSerializableExtra("messageInfos");
		ArrayList<MessageInfo> infos = photoBean.getInfos();
		// index is applied to the filtered photo list, not to infos, so it has to count pictures
		// only; it defaults to 0.
		index = getIntent().getIntExtra("index", 0);
		for (int i = 0; i < infos.size(); i++) {
			String lastMsg = infos.get(i).getMESSAGE();
			//判断获取到的文件名称是什么格式，如果是图片格式才会添加到列表中
			if (lastMsg.endsWith("jpg") || lastMsg.endsWith("png") || lastMsg.endsWith("gif") 
				|| lastMsg.endsWith("GIF") || lastMsg.endsWith("PNG") || lastMsg.endsWith("JPG")
				|| lastMsg.endsWith("jpeg") || lastMsg.endsWith("JPEG")) {
				photoDetailed.add(lastMsg);
			}
		}

		handler = new PhotoHandler();
		adapter = new PhotoViewPagerAdapter(PhotoDetailedActivity.this, photoDetailed, handler);
		detailedViewPager.setAdapter(adapter);
		detailedViewPager.setCurrentItem(index);
	}

	private void InitUI() {
		//放大控件HackyViewPager
		detailedViewPager = new HackyViewPager(this);
		setContentView(detailedViewPager);
	}
	
	/**
	 * Gets what=5 from the adapter's tap listener and finishes the activity; any other code is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	class PhotoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				finish();
				break;
			default:
				break;
			}
			
		}
	}
}
