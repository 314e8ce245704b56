/*
 * Looks up the gift loading layout in bindViews and lets callers hide it through hideLoading.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.view.View;
import android.widget.FrameLayout;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GiftLoadingPresenter extends BaseEffectView {
    SimpleDraweeView loadingImage;
    FrameLayout loadingLayout;

    public GiftLoadingPresenter(BaseController controller) {
        super(controller);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void bindViews(View v) {
        loadingLayout = v.findViewById(R.id.llLoading);

    }

    /**
     * Uses GONE, so the hidden layout also gives up its space; bindViews must have run first.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }
}
