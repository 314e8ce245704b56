package com.ixdevex.uplive.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.aa;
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

    public static WebViewFragment newInstance() {
        Bundle args = new Bundle();
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@aa Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 支持Fragment 的Menu的生命周期
        setHasOptionsMenu(true);
    }

    @aa
    @Override
    public View onCreateView(LayoutInflater inflater, @aa ViewGroup container, @aa Bundle savedInstanceState) {
        controller = new WebViewController(this, inflater, container);
        return controller.getPage().getView();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((WebViewPage) controller.getPage()).handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        ((WebViewPage) controller.getPage()).releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            controller.getActivity().getMenuInflater().inflate(R.menu.webview_menu, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
