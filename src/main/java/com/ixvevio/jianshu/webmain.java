/*
 * Full-screen WebView with JavaScript on that loads the URL from an intent extra; subclasses
 * choose the extra's name by overriding urlExtra.
 */
package com.ixvevio.jianshu;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvevio.jianshu.tools.LanBaseActivity;

// 网页显示：打开传入的c_cur_url
public class webmain extends LanBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// The plain WebViewClient keeps links loading inside this view.
		webView.loadUrl(getIntent().getStringExtra(urlExtra()));
	}

	protected String urlExtra() {
		return "c_cur_url";
	}
}
