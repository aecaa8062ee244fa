/*
 * Shows the web page named by the launching intent's "url" extra in a WebView and reports a hit
 * through NetWorkTools.ActionHit with the "type", "sub" and "id" extras. A WebViewClient keeps
 * link navigation inside the view and shows the progress bar and percentage text only while a page
 * loads. The nested xWebChromeClient updates that percentage and handles full-screen page content:
 * it moves the view into vFrameLayout in landscape, then restores the WebView in portrait. The
 * back key and the back button share the same exit: leave full screen first, otherwise blank the
 * page and finish.
 */
package com.elnenix.home.event;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.tools.NetWorkTools;

public class EventDetailActivity extends Activity {

	private ImageButton button_return;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private TextView mTextRate;
	private xWebChromeClient xwebchromeclient;
	/**
	 * Non-null exactly while a full-screen view from the page is shown; inCustomView and both
	 * chrome callbacks key off it.
	 */
	private View xCustomView;
	private FrameLayout vFrameLayout;
	/**
	 * Kept so onHideCustomView can tell the WebView its full-screen view is gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private String htmlUrl;
	private String type, sub, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail_page);
		initViews();
		// initViews must run first, because the listeners dereference mWebView and button_return
		// that it looks up.
		setListeners();
	}

	private void initViews()
	{
		// getExtras() returns null for an intent with no extras, so the caller must supply these
		// four strings or this line throws.
		type = getIntent().getExtras().getString("type");
		sub = getIntent().getExtras().getString("sub");
		id = getIntent().getExtras().getString("id");

		htmlUrl = getIntent().getExtras().getString("url");
		vFrameLayout = (FrameLayout) findViewById(R.id.webview_framelayout);
		button_return = (ImageButton) findViewById(R.id.eventsdetail_page_back);
		mWebView = (WebView) findViewById(R.id.eventsdetail_page_wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mProgressBar = (ProgressBar) findViewById(R.id.eventsdetail_page_buffer_probar);
		mTextRate = (TextView) findViewById(R.id.eventsdetail_page_buffer_loadrate);

		mWebView.loadUrl(htmlUrl);
		NetWorkTools.ActionHit(type, sub, id);
	}

	private void setListeners() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				mTextRate.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				mTextRate.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		xwebchromeclient = new xWebChromeClient();
		mWebView.setWebChromeClient(xwebchromeclient);
		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					// Replacing the page with a blank one stops its content before the activity
					// closes.
					mWebView.loadUrl("about:blank");
				}
				finish();
			}
		});
	}

	public class xWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress arrives as 0–100 and is shown as text, e.g. 45 becomes "45%".
			mTextRate.setText(newProgress + "%");
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mWebView.setVisibility(View.GONE);
			// A second full-screen request while one is shown is refused by ending it at once; the
			// landscape switch and hidden WebView above still take effect.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				vFrameLayout.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				vFrameLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHideCustomView() {
			// Nothing shown means nothing to undo, so the callback field is never read while it
			// may be stale.
			if (xCustomView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			vFrameLayout.removeView(xCustomView);
			xCustomView = null;
			vFrameLayout.setVisibility(View.GONE);
			// The WebView is told the view is gone only after it has been removed from the frame.
			xCustomViewCallback.onCustomViewHidden();
			mWebView.setVisibility(View.VISIBLE);
		}

	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// The first back press leaves full screen; only a press outside it closes the page,
			// and true is returned so the system does not also handle it.
			if (inCustomView()) {
				hideCustomView();
			} else {
				if (mWebView != null) {
					mWebView.loadUrl("about:blank");
				}
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
