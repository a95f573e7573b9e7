package com.weldaren.videomonitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page whose address the caller passes as "url". */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}
}
