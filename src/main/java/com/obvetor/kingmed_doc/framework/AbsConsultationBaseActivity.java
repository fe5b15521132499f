/*
 * Base screen for the app's activities: it reports lifecycle events to the analytics agent, wires
 * a shared title bar, and offers toast, progress-dialog and alert-dialog helpers. A subclass sets
 * its layout and calls InitTile before using the title-bar methods. All toast methods share one
 * Toast, and the progress-dialog methods share the mProgressDialog field, so each show or dismiss
 * acts on whatever dialog the last call stored. Starting and finishing screens add slide
 * animations, and the application-wide login bean is saved with the instance state and put back on
 * restore.
 */
package com.obvetor.kingmed_doc.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.view.WindowManagerHelper;
import com.umeng.analytics.MobclickAgent;

public class AbsConsultationBaseActivity extends FragmentActivity{
			private Button leftbtn;
			private TextView title;
			protected Button rightbtn;
			private Activity activity;
			/**
			 * Shared by the four progress-dialog show methods; some of them replace the object, so
			 * the dismiss methods close whichever dialog was stored last.
			 */
			protected CustomDialog mProgressDialog;
			/**
			 * Holds the alert most recently built by ShowAlertDialog, so onDestroy can close it if
			 * it is still showing.
			 */
			protected CustomAlertDialog builder;
			/**
			 * Placement for the toast overloads without gravity arguments; as int fields these
			 * start at 0.
			 */
			private int mDefaultToastGravity;
			private int mDefaultToastXOffset;
			private int mDefaultToastYOffset;
			/**
			 * One toast reused by every showToast overload, so a new message replaces the text of
			 * the one on screen instead of queuing another.
			 */
			private Toast mToast;
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				 // Asks the analytics agent to record uncaught exceptions as crash reports.
				 MobclickAgent.setCatchUncaughtExceptions(true); 
				 MobclickAgent.setDebugMode(false);
			}
	        protected void onResume() {
	            super.onResume();
	            // Paired with MobclickAgent.onPause in onPause so the agent can measure how long
	            // each screen is in front.
	            MobclickAgent.onResume(this);  
	        }
	        protected void onPause() {
	            super.onPause();
	            MobclickAgent.onPause(this);
	     }
	        /**
	         * Must run after the subclass has set a layout that contains the title-bar ids; until
	         * then the three views are null, and setLeftVisiable and setRightVisiable, which do
	         * not check for null, would throw.
	         */
	        protected void InitTile(Activity mactivity){
			    this.activity =mactivity;
			    leftbtn=(Button) activity.findViewById(R.id.kingmed_leftbtn);
			    title=(TextView) activity.findViewById(R.id.kingmed_title);
			    rightbtn=(Button)activity.findViewById(R.id.kingmed_rightbtn);
		}
	        protected void setTitleText(String titlename){
	    	   // Does nothing if InitTile has not run or the layout has no title view.
	    	   if(title!=null){
	      	    	title.setText(titlename);	        	   
	        	}
	        }

		protected void setLeftVisiable(boolean isVisible){
			// 传入 true 时显示左侧按钮，否则隐藏
			if(!isVisible){
				leftbtn.setVisibility(View.GONE);
			}else{
				leftbtn.setVisibility(View.VISIBLE);
			}
		}
		  
		// 用传入的字符串设置右侧按钮文本
		protected void setRightVisiable(boolean isVisible,String rightName){
			if(!isVisible){
				rightbtn.setVisibility(View.GONE);
			}else{
				rightbtn.setVisibility(View.VISIBLE);
				// The text is only changed when showing; hiding keeps the previous text for a
				// later show.
				rightbtn.setText(rightName);
			}
		}
		protected void setLeftnOnClickListener(View.OnClickListener ocl){
			// Silently ignored when the left button was not found.
			if(leftbtn!=null){
				leftbtn.setOnClickListener(ocl);
			}
		}
        protected void setrightOnClickListener(View.OnClickListener ocl){
        	if(rightbtn!=null){
        		rightbtn.setOnClickListener(ocl);
        	}
        }
	
		
		 // 隐藏软键盘
		public void hideSoftInput() {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The token comes from the focused view, so with no focused view the keyboard is left
			// as it is; HIDE_NOT_ALWAYS leaves a keyboard the user explicitly forced open.
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		 // 显示软键盘
		public void showSoftInput() {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles, so if the keyboard is already open the call hides it; SHOW_FORCED
			// keeps it up until it is explicitly hidden.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					0);
		}
		  
		public void showToastLong(final int strResId) {
			// Posting to the UI thread lets worker threads call this; on the UI thread it runs at
			// once.
			runOnUiThread(new Runnable() {
			
				public void run() {
					// Created lazily with the application context; the duration is set again below
					// because a short overload may have created the shared toast.
					if (mToast == null) {
						mToast = Toast.makeText(
								AbsConsultationBaseActivity.this.getApplicationContext(),
								"", Toast.LENGTH_LONG);
					}
					mToast.setDuration(Toast.LENGTH_LONG);
					// Placement is reset on every call so a custom placement from an earlier call
					// does not stick.
					mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset,
							mDefaultToastYOffset);
					mToast.setText(strResId);
					mToast.show();
				}
			});
		}
		
		public void showToastLong(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(
								AbsConsultationBaseActivity.this.getApplicationContext(),
								"", Toast.LENGTH_LONG);
					}
					mToast.setDuration(Toast.LENGTH_LONG);
					mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset,
							mDefaultToastYOffset);
					mToast.setText(msg);
					mToast.show();
				}
			});
		}
		
		/**
		 * Short-duration variant; otherwise the same steps as showToastLong.
		 */
		public void showToast(final int strResId) {
			runOnUiThread(new Runnable() {
			
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(
								AbsConsultationBaseActivity.this.getApplicationContext(),
								"", Toast.LENGTH_SHORT);
					}
					mToast.setDuration(Toast.LENGTH_SHORT);
					mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset,
							mDefaultToastYOffset);
					mToast.setText(strResId);
					mToast.show();
				}
			});
		}
		
		public void showToast(final CharSequence text) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(
								AbsConsultationBaseActivity.this.getApplicationContext(),
								"", Toast.LENGTH_SHORT);
					}
					mToast.setDuration(Toast.LENGTH_SHORT);
					mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset,
							mDefaultToastYOffset);
					mToast.setText(text);
					mToast.show();
				}
			});
		}
		
		
		/**
		 * Overrides placement for this showing only, because every overload sets gravity before
		 * showing.
		 */
		public void showToast(final int strResId, final int gravity, final int xOffset,final int yOffset) {
			runOnUiThread(new Runnable() {
			
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(
								AbsConsultationBaseActivity.this.getApplicationContext(),
								"", Toast.LENGTH_SHORT);
					}
					mToast.setDuration(Toast.LENGTH_SHORT);
					mToast.setGravity(gravity, xOffset,
							yOffset);
					mToast.setText(strResId);
					mToast.show();
				}
			});
		}
		
		public void showToast(final CharSequence text, final int gravity, final int xOffset,final int yOffset) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(
								AbsConsultationBaseActivity.this.getApplicationContext(),
								"", Toast.LENGTH_SHORT);
					}
					mToast.setDuration(Toast.LENGTH_SHORT);
					mToast.setGravity(gravity, xOffset,
							yOffset);
					mToast.setText(text);
					mToast.show();
				}
			});
		}
		/**
		 * 显示等待对话框
		 * 可以按“返回键”取消对话框，点击其他区域不会取消
		 * @param message 对话框内容
		 */
		public void showProgressDialog( String message) {
			// Any exception while building or showing is swallowed, so the call then shows
			// nothing.
			try {
				if (mProgressDialog == null) {
					mProgressDialog = new CustomDialog(this,R.style.Theme_ShareDialog);
					mProgressDialog.setMessage(message);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				// On a first call the field is null, so dialog A is built and then, since A is not
				// showing, replaced by a new dialog B that is shown. A second call while B is up
				// does nothing and leaves B's message as it was.
				if (!mProgressDialog.isShowing()) {
					mProgressDialog = new CustomDialog(this,R.style.Theme_ShareDialog);
					mProgressDialog.setMessage(message);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();					
				}
			} catch (Exception e) {
			}
		}
	
		// 支持用户按返回键取消，并通过 handler 反馈
		public void showProgressKeyDialog( final Handler handler, String message) {
			// Unlike the other show methods this reuses the stored dialog, so a dialog left by
			// another method gets this call's message and listener.
			if (mProgressDialog == null) {
				mProgressDialog = new CustomDialog(this,R.style.Theme_ShareDialog);
				mProgressDialog.setMessage(message);
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// Tells the caller about the back press with message what=3; returning
							// false lets the dialog still handle the key and cancel itself.
							handler.sendEmptyMessage(3);
						}
						return false;
					}
				});
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.setMessage(message);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// The message and the listener are set again on every show, so the dialog shows
				// this call's message and back presses reach the handler passed in this call.
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							handler.sendEmptyMessage(3);
						}
						return false;
					}
				});
				mProgressDialog.show();
			}
		}
		

	

		/**
		 * Always builds a new dialog and returns it so the caller can attach listeners; back or a
		 * touch outside closes it.
		 */
		public Dialog showDialog(String message){
			mProgressDialog = new CustomDialog(this,R.style.Theme_ShareDialog);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(true);
			mProgressDialog.show();
			return mProgressDialog;
		}
		
		/**
		 * 显示等待过程对话框：既不可以取消对话框，也不可以按“返回键”取消对话框
		 */
		public void showCannotCacenlProgressDialog( String message) {
			// Follows the same create-then-replace steps as showProgressDialog, but the shown
			// dialog ignores both back and outside touches.
			if (mProgressDialog == null) {
				mProgressDialog = new CustomDialog(this,R.style.Theme_ShareDialog);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog = new CustomDialog(this,R.style.Theme_ShareDialog);
				mProgressDialog.setMessage(message);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();		
			}
		}

		/**
		 * 关闭等待过程对话框
		 */
		public void dismissProgressDialog() {
			try {
				// Only a dialog that is showing is dismissed, and exceptions from dismissing are
				// swallowed.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();			
				}		
			} catch (Exception e) {
			}
		}

		/**
		 * 关闭对话框
		 */
		public void dismissDialog() {
			try {
				// Dismisses without checking whether the dialog is showing.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();	
				}
			} catch (Exception e) {
			}
		}
		public boolean isProgressDialogShowing() {
			return (mProgressDialog != null && mProgressDialog.isShowing());
		}

		@Override
		protected void onDestroy() {
			// Dismisses the dialogs before the window goes away, so their windows are not
			// leaked.
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}
			if (builder != null && builder.isShowing()) {
				builder.dismiss();
			}
			super.onDestroy();

		}
		
		@Override
		public void startActivity(Intent intent) {
			super.startActivity(intent);
			// The animation is set right after the start so the new screen slides in from the
			// side.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		
		@Override
		public void finish() {
			// Closes the keyboard first so it does not stay up over the previous screen.
			hideSoftInput();
			super.finish();
			// Must follow super.finish so the reverse slide applies to this exit.
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}	
	
	     /**
	      * Only the (Context, int) constructor inflates the loading layout; with the other
	      * constructors MsgTextView stays null.
	      */
	     public class CustomDialog extends Dialog{
	    	 private TextView MsgTextView;
			public CustomDialog(Context context) {
				super(context);
			}
			public CustomDialog(Context context, boolean cancelable,
					OnCancelListener cancelListener) {
				super(context, cancelable, cancelListener);
			}
			public CustomDialog(Context context, int theme) {
				super(context, theme);
				LayoutInflater inflater=LayoutInflater.from(context);
				View view=inflater.inflate(R.layout.loading_layout, null);
				MsgTextView=(TextView)view.findViewById(R.id.Msg);
				setContentView(view);
			}
			public void setMessage(String msg){
				// A null or empty message hides the text view, leaving only the loading layout's
				// other content.
				if(msg!=null&&!msg.equals("")){
				   if(MsgTextView!=null) MsgTextView.setText(msg);
				}else MsgTextView.setVisibility(View.GONE);
			}
	    }
	     /**
	      * Only the single-argument constructor inflates the alert layout and finds the title,
	      * message, OK and Cancel views.
	      */
	     public class CustomAlertDialog extends Dialog{
	    	 private TextView MsgTextView;
	    	 private TextView Title;
	    	 private Button OK,Cancel;
	    	 
			public CustomAlertDialog(Context context, boolean cancelable,
					OnCancelListener cancelListener) {
				super(context, cancelable, cancelListener);
			}
			public CustomAlertDialog(Context context) {
				super(context,R.style.Theme_ShareDialog);
				LayoutInflater inflater=LayoutInflater.from(context);
				View view=inflater.inflate(R.layout.alert_dialog, null);
				MsgTextView=(TextView)view.findViewById(R.id.Msg);
				Title=(TextView)view.findViewById(R.id.Title);
				OK=(Button)view.findViewById(R.id.OK);
			    Cancel=(Button)view.findViewById(R.id.Cancel);
			    setContentView(view);
			}
			public void setMessage(String msg){
				if(MsgTextView!=null) MsgTextView.setText(msg);
			}
			public void setTitle(String msg){
				if(MsgTextView!=null) Title.setText(msg);
			}
			public void SetOkOnClickListener(View.OnClickListener listener){
				if(OK!=null)OK.setOnClickListener(listener);
			}
			public void SetOkCancelClickListener(View.OnClickListener listener){
				if(Cancel!=null)Cancel.setOnClickListener(listener);
			}
	     }
	     
	 	public void ShowAlertDialog(String title,String msg,final Runnable OkRunnable,final Runnable CancelRunnable){
	 		   
			// Each call builds a new alert and replaces builder, so onDestroy only sees the latest
			// one.
			builder=new CustomAlertDialog(this);
	 		builder.setTitle(title);
	        builder.setMessage(msg);
	    	WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
	        // For example, on a display 1080 px wide the width becomes (int)(1080 * 0.90) = 972
	        // px; it is set before show so the first layout uses it.
	        lp.width = (int) (WindowManagerHelper.getDisplayWidth(this) * 0.90); // 宽度为屏幕的90%
	        builder.getWindow().setAttributes(lp);
	        builder.SetOkOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 // Closes the alert first, then runs the caller's action; a click already runs
					 // on the UI thread, so the action runs at once, and a null action just closes
					 // the alert.
					 if(builder!=null)builder.dismiss();
					 if( OkRunnable!=null) runOnUiThread(OkRunnable);
				}
			});
	        builder.SetOkCancelClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 if(builder!=null)builder.dismiss();
					 if(CancelRunnable!=null) runOnUiThread(CancelRunnable);
					
				}
			});

	        builder.show();
	 	}
	 	@Override
	 	protected void onSaveInstanceState(Bundle outState) {
	 		super.onSaveInstanceState(outState);
	 		// Only a non-null login is saved, so onRestoreInstanceState can put it back into the
	 		// application field when the activity is recreated.
	 		if(KingmedDocApplication.UserLoginBean!=null){
	 			outState.putSerializable("UserLoginBean", KingmedDocApplication.UserLoginBean);
	 		}
	 	}
	 	@Override
	 	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	 		super.onRestoreInstanceState(savedInstanceState);
	 		if(savedInstanceState!=null){
	 			// Overwrites the application-wide login with the saved value. If nothing was saved
	 			// under "UserLoginBean", getSerializable returns null and the login is kept.
	 			LoginBean temp=(LoginBean) savedInstanceState.getSerializable("UserLoginBean");
	 			if(temp!=null) KingmedDocApplication.UserLoginBean=temp;

	 		}
	 	}
	 	/**
	 	 * For callers that start or finish screens without this class's startActivity or finish
	 	 * overrides; the context must be an Activity, or the cast throws ClassCastException.
	 	 */
	 	public static void setStartOverridePendingTransition(Context context){
			((Activity)context).overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		}
		public static void setFinishOverridePendingTransition(Context context){
			((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
}
