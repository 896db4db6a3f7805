/*
 * WebChromeClient for QuestionActivity that hides the shared LoadingDialog once page progress
 * passes 85 or a title arrives, and swaps the web view for the reload view when the title reports
 * a missing page.
 */
package edu.ixvitra.smartcard.ui;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import edu.ixvitra.smartcard.ui.view.LoadingDialog;

/**
 * WebChromeClient 负责处理页面加载进度，并通知主机应用程序。
 *
 */
class QuestionWebChromeClient extends WebChromeClient {
	final QuestionActivity activity;

	QuestionWebChromeClient(QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		// Hides at 86 and above, so the loading dialog can go before the page reaches 100.
		if (progress > 85 ) {
			LoadingDialog.hideLoading(this.activity.getSupportFragmentManager());
			
		}
		super.onProgressChanged(webView, progress);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		super.onReceivedTitle(webView, title);
		LoadingDialog.hideLoading(this.activity.getSupportFragmentManager());
		// 页面不存在时隐藏网页并显示错误视图
		if (title.equalsIgnoreCase("找不到网页")) {
            this.activity.questionWebView.setVisibility(View.GONE);
            this.activity.reloadView.setVisibility(View.VISIBLE);
            // clearView is used below API 18; newer levels load about:blank to blank the page
            // instead.
            if (Build.VERSION.SDK_INT < 18) {
                this.activity.questionWebView.clearView();
            } else {
                this.activity.questionWebView.loadUrl("about:blank");
            }
        }
	}

}
