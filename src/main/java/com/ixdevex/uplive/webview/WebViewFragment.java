/*
 * Fragment shell for the shared web view. onCreateView builds a WebViewController and returns its
 * page's view. The lifecycle callbacks forward to that WebViewPage, handing activity results to
 * its file chooser handling and releasing the WebView on destroy.
 */
package com.ixdevex.uplive.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.zibo.R;

/**
 * Description:公共webview
 * Project:Uplive.
 */

public class WebViewFragment extends BaseFragment  {

    /**
     * Creates the fragment with an empty argument bundle; the page reads its URL and title from
     * the host activity's intent instead.
     */
    public static WebViewFragment newInstance() {
        Bundle args = new Bundle();
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 支持Fragment 的Menu的生命周期
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        controller = new WebViewController(this, inflater, container);
        return controller.getAdapter().getView();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((WebViewPage) controller.getAdapter()).handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The WebView is released before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        ((WebViewPage) controller.getAdapter()).releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Inflates through the activity's menu inflater; failures are printed, so a menu
            // problem does not crash the screen.
            controller.getActivity().getMenuInflater().inflate(R.menu.webview_menu, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
