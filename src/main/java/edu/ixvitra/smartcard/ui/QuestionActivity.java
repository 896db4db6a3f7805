/*
 * Shows a help page of questions in a WebView, loaded from a fixed URL with the cache bypassed and
 * JavaScript off, behind a loading dialog. QuestionWebChromeClient is attached with this activity.
 * Tapping the reload text shows the web view again, hides the text and loads the page once more.
 */
package edu.ixvitra.smartcard.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.ui.view.LoadingDialog;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	WebView questionWebView;
	TextView reloadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_question);
		showTitleWithBack(getString(R.string.title_questions));

		questionWebView = (WebView) findViewById(R.id.question_webview);
		reloadView = (TextView) findViewById(R.id.question_reload);

		reloadView.setOnClickListener(this);

		questionWebView.setVerticalScrollBarEnabled(false);
		WebSettings settings = questionWebView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(false);
		settings.setLoadWithOverviewMode(false);
		questionWebView.setWebChromeClient(new QuestionWebChromeClient(this));

		loadQuestions();
	}

	private void loadQuestions() {
		// Each call, including one from the reload tap, opens a new loading dialog before the page
		// is requested.
		LoadingDialog.showMessage("页面加载中...", getSupportFragmentManager(), true);
		questionWebView.loadUrl("http://help.example/questions.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.question_reload:
				questionWebView.setVisibility(View.VISIBLE);
				reloadView.setVisibility(View.GONE);
				loadQuestions();
				break;
		}
	}
}
