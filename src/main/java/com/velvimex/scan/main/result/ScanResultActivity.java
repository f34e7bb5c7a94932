/*
 * Shows the outcome of a scan. It reads the scanned text from the launching intent's "scan_result"
 * extra and asks ScanResultCtrl for an http or https link inside it. If a link is found, it loads
 * that link in a WebView; otherwise it shows the raw text in quotes beside an error label. Links
 * followed inside the page load in the same WebView, and the back key steps through that history
 * first.
 */
package com.velvimex.scan.main.result;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.util.CLog;

public class ScanResultActivity extends BaseActivity {
	private static final String TAG = "ScanResultActivity";
	private ImageButton backBtn;
	private WebView webView;
	private ProgressBar webPgb;
	private TextView scanResulterrorTv;
	private TextView scanResultContextTv;
	private String scanResult;
	private ScanResultCtrl scanResultCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);

		// Both init and findViews must run before showResult, which uses the parsed text and the
		// bound views.
		init();
		findViews();
		showResult();
	}

	private void showResult() {
		CLog.d(TAG, "showResult scanResult:" + scanResult);
		String url = scanResultCtrl.parseUrl(scanResult);
		// parseUrl returns an empty string rather than null when no link is found, so the empty
		// check is what picks the fail view.
		if (null == url || url.isEmpty()) {
			CLog.d(TAG, "showResult url isEmpty");
			showFailUI();
		} else {
			CLog.d(TAG, "showResult url:" + url);
			loadUrl(url);
		}
	}

	private void showFailUI() {
		webView.setVisibility(View.GONE);
		webPgb.setVisibility(View.GONE);
		scanResulterrorTv.setVisibility(View.VISIBLE);
		scanResultContextTv.setVisibility(View.VISIBLE);
		// The quotes make an empty or blank scan visible, and a null scan shows as "null" in
		// quotes.
		scanResultContextTv.setText("\"" + scanResult + "\"");
	}

	private void loadUrl(String url) {
		if (null != url && !url.isEmpty()) {
			scanResulterrorTv.setVisibility(View.GONE);
			scanResultContextTv.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// The bar shown here is hidden again by CWebChromeClient once progress reaches 100.
			webPgb.setVisibility(View.VISIBLE);
			webView.loadUrl(url); // 加载url
		} else {
			CLog.d(TAG, "loadUrl url == null");
		}
	}

	private void init() {
		scanResultCtrl = new ScanResultCtrl();
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			// This stays null if the extra is missing; parseUrl then gives an empty string and the
			// fail view is shown.
			scanResult = intent.getStringExtra("scan_result");
			CLog.d(TAG, "getIntentData scanResult:" + scanResult);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanResultActivity.this.finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_wv);
		webView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
		webView.setInitialScale(100);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// LOAD_NO_CACHE makes each load fetch from the network instead of using a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setWebChromeClient(new CWebChromeClient());
		webView.setWebViewClient(new CWebViewClient());
		
		webPgb = (ProgressBar) findViewById(R.id.web_pgb);
		scanResulterrorTv = (TextView) findViewById(R.id.scan_result_error);
		scanResultContextTv = (TextView) findViewById(R.id.scan_result_content);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDone = false;
		// The key is consumed only for a first, non-repeated back press while the WebView has
		// history; any other case goes to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()
				&& event.getRepeatCount() == 0) {
			webView.goBack();
			isDone = true;
		} else {
			isDone = super.onKeyDown(keyCode, event);
		}
		return isDone;
	}

	class CWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			if (null == webPgb) {
				Log.e(TAG, "onProgressChanged webPgb is null!");
				return;
			}

			webPgb.setProgress(progress);
			// Resetting to 0 after hiding makes the next page load start from an empty bar.
			if (progress == 100) {
				webPgb.setVisibility(View.GONE);
				webPgb.setProgress(0);
			}
			super.onProgressChanged(view, progress);
		}
	}

	private class CWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			errorWebSet(view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			CLog.d(TAG, "shouldOverrideUrlLoading url:" + url);
			// Returning true for every URL keeps navigation inside this WebView, and null or empty
			// URLs are simply dropped.
			if (null != view && null != url && !url.equals("")) {
				view.loadUrl(url);
			}
			return true;
		}

		private void errorWebSet(WebView wv) {
			if (null == wv) {
				Log.e(TAG, "wv is null!");
				return;
			}
			// After a load error, later pages in this WebView use a default font size of 10.
			wv.getSettings().setDefaultFontSize(10);
		}
	}
}
