/*
 * Shows a guide as one pager page per drawable id in PhotoDetailed, reusing page views through a
 * ViewHolder kept in the view tag. Only the last page shows the access layout. Its button records
 * in preferences that the guide was played, starts LoginActivity and finishes the host activity.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.widget.salvage.RecyclingPagerAdapter;
import com.obvetor.kingmed_doc.common.widget.space.PreferenceOperator;

public class GuideViewPagerAdapter extends RecyclingPagerAdapter{
	
	private  LayoutInflater mInflater;
	private Context mContext;
	private Activity activities;
	private int[] PhotoDetailed;
	
	public GuideViewPagerAdapter(Context context, Activity activities , int[] PhotoDetailed) {

		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		this.activities = activities;
		this.PhotoDetailed = PhotoDetailed;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder viewholder = null;
		// New views get a holder stored as their tag; recycled views read it back instead of
		// looking up children again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pager_imager, container, false);
			viewholder = new ViewHolder();
			viewholder.Photo = (ImageView) convertView.findViewById(R.id.pager_item);
			viewholder.photoBtn = (Button) convertView.findViewById(R.id.access_btn);
			viewholder.accessLayout = (RelativeLayout) convertView.findViewById(R.id.access_layout);
			
			convertView.setTag(viewholder);
			
		}else{
			viewholder = (ViewHolder)  convertView.getTag();
		}
		
		viewholder.Photo.setImageResource(PhotoDetailed[position]);
		// With three images, positions 0 and 1 hide the layout and position 2 shows it. The GONE
		// branch is needed because a recycled view may still carry VISIBLE from the last page.
		if(position==PhotoDetailed.length-1){
			viewholder.accessLayout.setVisibility(View.VISIBLE);
		}else{
			viewholder.accessLayout.setVisibility(View.GONE);
		}
		// A listener is set on every page, but the button is reachable only where its layout is
		// visible.
		viewholder.photoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PreferenceOperator.setUserGuidePlayedAble(mContext,true);
				mContext.startActivity(new Intent(activities, LoginActivity.class));
				activities.finish();
			}
		});
		
		return convertView;
	}

	@Override
	public int getCount() {
		// The page count follows the array, so an empty array gives no pages and getView is never
		// called.
		return PhotoDetailed.length;
	}
	
	public class ViewHolder {
		ImageView Photo;
		Button photoBtn;
		RelativeLayout accessLayout;
	}

}
