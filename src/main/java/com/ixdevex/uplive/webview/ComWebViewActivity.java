package com.ixdevex.uplive.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;

/**
 * The in-app web page: hosts WebViewFragment, which shows the WebViewModel given as the
 * "webView" extra.
 */
public class ComWebViewActivity extends BaseActivity {

    /**
     * Opens the web screen afresh on the page that the given web screen was opened with.
     */
    public static void start(Activity activity) {
        WebViewModel page = activity.getIntent().getParcelableExtra("webView");
        Intent intent = new Intent(activity, ComWebViewActivity.class);
        intent.putExtra("webView", page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, WebViewFragment.newInstance())
                    .commit();
        }
    }
}
