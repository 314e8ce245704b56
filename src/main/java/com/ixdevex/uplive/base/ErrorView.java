package com.ixdevex.uplive.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.uplive.zibo.R;

/**
 * The empty and error panel of a page (the common_error views under the page's root). It takes
 * turns with the page's content view: the content shows, or the panel shows an empty or a
 * network-error state. A tap on the panel runs the retry listener.
 */
public class ErrorView {

    private final BaseController controller;
    private final View layout;
    private final ImageView image;
    private final TextView desc;
    private final View tryButton;
    private View actionView;
    private int emptyImageRes = R.mipmap.error_empty;
    private int emptyDescRes = R.string.live_empty;

    public ErrorView(View root, BaseController controller) {
        this.controller = controller;
        layout = root.findViewById(R.id.layoutError);
        image = (ImageView) root.findViewById(R.id.ivImage);
        desc = (TextView) root.findViewById(R.id.txtDes);
        tryButton = root.findViewById(R.id.txtTry);
        layout.setVisibility(View.GONE);
    }

    /**
     * @param actionView the page's content, hidden while the panel shows
     */
    public ErrorView setActionView(View actionView) {
        this.actionView = actionView;
        return this;
    }

    public ErrorView setEmptyImage(int imageRes) {
        emptyImageRes = imageRes;
        return this;
    }

    public ErrorView setEmptyDescRes(int descRes) {
        emptyDescRes = descRes;
        return this;
    }

    public ErrorView setRetryListener(View.OnClickListener listener) {
        layout.setOnClickListener(listener);
        if (tryButton != null) {
            tryButton.setOnClickListener(listener);
        }
        return this;
    }

    public void showContent() {
        layout.setVisibility(View.GONE);
        if (actionView != null) {
            actionView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmpty() {
        show(emptyImageRes, emptyDescRes, false);
    }

    public void showError() {
        show(R.mipmap.error_net, R.string.net_error_refresh, true);
    }

    private void show(int imageRes, int descRes, boolean canRetry) {
        image.setImageResource(imageRes);
        desc.setText(controller.getStringById(descRes));
        if (tryButton != null) {
            tryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        }
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        layout.setVisibility(View.VISIBLE);
    }
}
