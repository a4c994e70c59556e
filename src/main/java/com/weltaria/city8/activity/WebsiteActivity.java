/*
 * Shows a web page in an in-app WebView with close, back and forward controls. The toWhere intent
 * extra selects the page: the default loads the static URL_ABOUT_US and TITLE, which other screens
 * may set before starting it, while 1 loads an address and title from string resources.
 */
package com.weltaria.city8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltaria.city8.R;

public class WebsiteActivity extends BaseActivity implements View.OnClickListener {
	private WebView web;

	private final int UtoVR = 0;
	private final int UtoVR_SINA = 1;
	private int toWhere = UtoVR;

	public static String URL_ABOUT_US = "http://www.travelapp.example";
	public static String TITLE = "关于我们";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "WebsiteActivity";
		setContentView(R.layout.activity_website);
		
		Intent intent = getIntent();
		toWhere = intent.getIntExtra("toWhere", UtoVR);

		web = (WebView) findViewById(R.id.moreweb);
		web.getSettings().setJavaScriptEnabled(true);
		//设置此属性，可任意比例缩放。
		web.getSettings().setUseWideViewPort(true);
		//设置加载进来的页面自适应手机屏幕
		web.getSettings().setLoadWithOverviewMode(true);
		web.requestFocus();
		web.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps followed links inside this view
			// instead of leaving the app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		web.loadUrl(getURL());
		
		findViewById(R.id.imgColse).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnForward).setOnClickListener(this);
	}

	private String getURL() {
		String url = URL_ABOUT_US;

		TextView title = (TextView) findViewById(R.id.website_title);

		switch (toWhere) {
		case UtoVR:
			url = URL_ABOUT_US;
			title.setText(TITLE);
			// Resets the static target after use, so a later launch that sets nothing shows the
			// default page.
			URL_ABOUT_US = "http://www.travelapp.example";
			TITLE = "关于我们";
			break;
		case UtoVR_SINA:
			url = getString(R.string.contact_sina_addr);
			title.setText(R.string.contact_sina_name);
			break;
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgColse:// 关闭
			finish();
			break;
		case R.id.btnBack:// 后退
			// Back and forward move through this WebView's own history, not between screens.
			web.goBack();
			break;
		case R.id.btnForward:// 前进
			web.goForward();
			break;
		}
	}
}
