/*
 * Shows a non-cancellable promotional popup built from a PopupModel: an image loaded from the
 * model's URL and a close button. show() records a browse analytics event before displaying. A tap
 * on the image with a jump URL records a click event and navigates. Either the image tap or the
 * close button then sets the model's type to -1 and saves it through the current user's database
 * manager.
 */
package com.ixdevex.uplive.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.DbException;

public class PopupDialog extends Dialog {
    private SimpleDraweeView imageView;

    public PopupDialog(Context context, PopupModel popup) {
        super(context, R.style.popupdialog);
        View view = getLayoutInflater().inflate(R.layout.popupdialog, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = (SimpleDraweeView) view.findViewById(R.id.ivImage);
        imageView.setImageURI(popup.getPopupImageUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty jump URL the tap does not navigate and the dialog stays open, but
                // the model is still saved with type -1 below.
                if (!TextUtils.isEmpty(popup.getJumpUrl())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("key_1", UserSession.getDeviceId());
                    EventTracker.trackEventWithParams(new AnalyticsEvent(getContext(), "e_explore_hot_pop_click", params));
                    String url = popup.getJumpUrl();
                    // a purely numeric jump target is a user id
                    if (url.matches("[0-9]+")) {
                        // A digit string beyond the long range, such as twenty 9s, matches the
                        // pattern but makes parseLong throw NumberFormatException.
                        Navigator.openUserProfile(getContext(), Long.parseLong(url));
                    } else {
                        // Any other URL, including mixed text such as "12a", opens in the in-app
                        // web view under the "webView" key.
                        WebViewModel model = new WebViewModel();
                        model.setUrl(url);
                        Navigator.startActivity(getContext(), ComWebViewActivity.class, "webView", model);
                    }
                    dismiss();
                }
                try {
                    // Runs on every image tap, whether or not a jump happened; a DbException is
                    // only printed and the tap still completes.
                    popup.setType(-1);
                    UserSession.getDbManager(UserSession.getUserId()).saveOrUpdate(popup);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        // With both turned off, back presses and outside taps are ignored. The dialog closes only
        // through the close button or an image tap with a jump URL.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before saving, so a DbException still leaves the dialog closed.
                dismiss();
                try {
                    popup.setType(-1);
                    UserSession.getDbManager(UserSession.getUserId()).saveOrUpdate(popup);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void show() {
        // The browse event is logged on each call to show, before super.show displays the dialog.
        Map<String, String> params = new HashMap<>();
        params.put("key_1", UserSession.getDeviceId());
        EventTracker.trackEventWithParams(new AnalyticsEvent(getContext(), "e_explore_hot_pop_browse", params));
        super.show();
    }
}
