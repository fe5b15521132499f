/*
 * Shows a page in a WebView, configured from intent extras: "title" for the header, "BROWSER_DATA"
 * for inline HTML, "url" for a page address and "BROWSER_CANZOOM" for zoom. Back steps through the
 * WebView history and only leaves the screen when no history is left, while the close button
 * leaves at once. Both ways out set the Checknewactivity result. finish is overridden so every
 * exit uses the shared transition, and onResume and onPause report the screen to the Umeng
 * analytics agent.
 */
package com.obvetor.kingmed_doc.module.KingmedHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.ResultCode;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class Browser extends Activity implements OnClickListener {
	String Tag = Browser.class.getName();
	WebView mWebView;
	TextView Title;
	View mGoBack;
	TextView Close;
	String Url = "";
	String Data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser_main);
		UIinit();
		Title.setText(getIntent().getStringExtra("title"));
		Url = getIntent().getStringExtra("url");
		Data = getIntent().getStringExtra("BROWSER_DATA");
		// Inline HTML takes precedence over the URL; if both extras are missing, nothing is
		// loaded.
		if (Data != null) {
			// With no base URL, the page is rendered from the given string as UTF-8 HTML.
			mWebView.loadDataWithBaseURL(null, Data, "text/html", "utf-8", null);
		} else if (Url != null) {
			mWebView.loadUrl(Url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void UIinit() {
		Close = (TextView) findViewById(R.id.close);
		Close.setOnClickListener(this);
		Close.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.webview);
		Title = (TextView) findViewById(R.id.Title);
		mGoBack = findViewById(R.id.back);
		// The zoom extra starts the page at scale 5 (percent) with the built-in zoom controls on.
		if (getIntent().getBooleanExtra("BROWSER_CANZOOM", false)) {
			mWebView.setInitialScale(5);
			mWebView.getSettings().setBuiltInZoomControls(true);
		}
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setSelected(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setNeedInitialFocus(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultFixedFontSize(14);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading layout is hidden as soon as a page has finished.
				findViewById(R.id.loadinglayout).setVisibility(View.GONE);
				// Close is shown only when the WebView has history, since back alone then steps
				// back a page instead of leaving.
				if (mWebView.canGoBack()) {
					Close.setVisibility(View.VISIBLE);
				} else {
					Close.setVisibility(View.GONE);
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		mGoBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			GoBack();
			break;
		case R.id.close:
			Intent intent = new Intent();
			// Close sets the same result as leaving through back with no history left, so the
			// caller sees one result either way.
			setResult(ResultCode.Checknewactivity, intent);
			finish();
			break;
		}
	}

	private void GoBack() {
		// Steps back within the page history when possible; otherwise it sets the result and
		// leaves the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			Intent intent = new Intent();
			setResult(ResultCode.Checknewactivity, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		GoBack();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is applied after super.finish, so it runs for every way out, including
		// the close button and back with no history left.
		AbsConsultationBaseActivity.setFinishOverridePendingTransition(this);
	}
}
