/*
 * Shows a bottom popup menu of share platforms for a web page and reports the outcome back to that
 * page. bindViews must run first: it inflates the layout, builds the popup and routes every button
 * to onClick. showShareMenu then stores the callback id and the per-platform map, shows and dims
 * the popup, and reveals one button per map key. A click goes through onClick to shareTo, which
 * hands that platform's entry to ShareHelper and answers the page's callback with a success flag.
 */
package com.ixdevex.uplive.webview.share;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.share.ShareCallback;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.webview.WebViewPage;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.zibo.R;

import java.util.Map;

public class ShareDialog extends BaseHolder implements View.OnClickListener {
    private PopupWindow popupWindow;
    private TextView cancelButton;
    private View qqButton, qzoneButton, wechatButton, wechatCircleButton, sinaButton, facebookButton;
    /**
     * Per-platform share data: the response model plus the text passed to ShareHelper. It is
     * replaced on each showShareMenu call and read by shareTo on click.
     */
    private Map<SharePlatform, Pair<LiveShareResponse, String>> platformResponses;
    private final WebViewPage webView;
    private View anchorView;
    /**
     * Page callback to answer; null or empty means no result is sent back.
     */
    private String callbackId;

    public ShareDialog(BaseController baseController, WebViewPage webView) {
        super(baseController);
        this.webView = webView;
    }

    @Override
    public void bindViews(View anchorView) {
        // Kept for showShareMenu, which attaches the popup to the bottom of this view's window.
        this.anchorView = anchorView;

        View v = View.inflate(controller.getContext(), R.layout.pop_share, null);
        // Full width and content height; built once here and reused by every showShareMenu call.
        popupWindow = PopWindowUtils.buildPop(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        cancelButton = (TextView) v.findViewById(R.id.cancel_button);
        qqButton = v.findViewById(R.id.popShareQQ);
        qzoneButton = v.findViewById(R.id.popShareQzone);
        wechatButton = v.findViewById(R.id.popShareWechat);
        wechatCircleButton = v.findViewById(R.id.popShareWechatCircle);
        sinaButton = v.findViewById(R.id.popShareSina);
        facebookButton = v.findViewById(R.id.popShareFB);

        // All seven buttons share this listener; onClick tells them apart by view id.
        cancelButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatCircleButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
    }

    public void showShareMenu(final Map<SharePlatform, Pair<LiveShareResponse, String>> platformResponses,
                              String callbackId) {
        // Read when a share finishes, so a later showShareMenu call redirects the result of a
        // share still in progress.
        this.callbackId = callbackId;
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // 监听窗口的消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.log("消失");
            }
        });
        // Runs after showAtLocation because it edits the popup's own window, which that call has
        // just added.
        dimBackground(popupWindow);

        this.platformResponses = platformResponses;
        // Each menu shows only the platforms of its map. With a null map the menu still opens,
        // but no button is visible and every platform click is ignored.
        for (View button : new View[]{qqButton, qzoneButton, sinaButton, wechatButton, wechatCircleButton, facebookButton}) {
            // The popup and its buttons are reused, so buttons left visible by an earlier map must
            // be hidden first.
            button.setVisibility(View.GONE);
        }
        if (this.platformResponses != null) {
            // Example: a map with QQ and WEIXIN keys leaves only qqButton and wechatButton
            // visible.
            for (Map.Entry<SharePlatform, Pair<LiveShareResponse, String>> entry : platformResponses.entrySet()) {
                SharePlatform platform = entry.getKey();
                Pair<LiveShareResponse, String> response = entry.getValue();

                if (platform == SharePlatform.QQ) {
                    qqButton.setVisibility(View.VISIBLE);
                } else if (platform == SharePlatform.QZONE) {
                    qzoneButton.setVisibility(View.VISIBLE);
                } else if (platform == SharePlatform.SINA) {
                    sinaButton.setVisibility(View.VISIBLE);
                } else if (platform == SharePlatform.WEIXIN) {
                    wechatButton.setVisibility(View.VISIBLE);
                } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
                    wechatCircleButton.setVisibility(View.VISIBLE);
                } else if (platform == SharePlatform.FACEBOOK) {
                    facebookButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to the same SharePlatform that showShareMenu used to reveal it,
        // so a visible button's platform is a key of the map.
        switch (v.getId()) {
            case R.id.cancel_button:
                popupWindow.dismiss();
                break;
            case R.id.popShareSina:
                shareTo(SharePlatform.SINA);
                break;
            case R.id.popShareWechat:
                shareTo(SharePlatform.WEIXIN);
                break;
            case R.id.popShareWechatCircle:
                shareTo(SharePlatform.WEIXIN_CIRCLE);
                break;
            case R.id.popShareQQ:
                shareTo(SharePlatform.QQ);
                break;
            case R.id.popShareQzone:
                shareTo(SharePlatform.QZONE);
                break;
            case R.id.popShareFB:
                shareTo(SharePlatform.FACEBOOK);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the current map holds a non-null entry for the platform; otherwise
     * passes its response and text to ShareHelper and turns each outcome into a JavaScript reply.
     */
    private void shareTo(final SharePlatform platform) {
        if (platformResponses != null) {
            final Pair<LiveShareResponse, String> response = platformResponses.get(platform);
            if (response != null) {
                LiveShareResponse shareResponse = response.first;
                String text = response.second;
                ShareHelper.shareToPlatform(controller, platform, shareResponse, text, new ShareCallback() {
                    @Override
                    public void onSuccess(SharePlatform platform) {
                        Logger.log("分享成功: " + platform);

                        // Only success closes the menu; on error or cancel it stays open.
                        popupWindow.dismiss();

                        if (!TextUtils.isEmpty(callbackId)) {
                            // Success is reported as 1, while error and cancel below both send 0,
                            // so the page cannot tell those two apart.
                            webView.invokeJsWithArg(callbackId, "'{\"success\":1}'");
                        }
                    }

                    @Override
                    public void onError(SharePlatform platform, Throwable error) {
                        Logger.log("分享失败: " + platform);
                        error.printStackTrace();

                        if (!TextUtils.isEmpty(callbackId)) {
                            webView.invokeJsWithArg(callbackId, "'{\"success\":0}'");
                        }
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        Logger.log("分享取消: " + platform);

                        if (!TextUtils.isEmpty(callbackId)) {
                            webView.invokeJsWithArg(callbackId, "'{\"success\":0}'");
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void dimBackground(PopupWindow popupWindow) {
        try {
            View popupView;
            // The view holding the window's layout params sits a different number of levels above
            // the content view: one level higher on API 23 and later, and one more when a
            // background wraps the content in an extra container.
            if (popupWindow.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupView = (View) popupWindow.getContentView().getParent();
                } else {
                    popupView = popupWindow.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupView = (View) popupWindow.getContentView().getParent().getParent();
                } else {
                    popupView = (View) popupWindow.getContentView().getParent();
                }
            }
            WindowManager windowManager = (WindowManager) popupWindow.getContentView().getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupView.getLayoutParams();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // FLAG_DIM_BEHIND turns dimming on and 0.3 sets how dark it is, on a scale from 0 for
            // none to 1 for fully black.
            layoutParams.dimAmount = 0.3f;
            // Applies the changed params to the popup's window; any exception in this method, such
            // as a failed cast, is swallowed and leaves the screen undimmed.
            windowManager.updateViewLayout(popupView, layoutParams);
        } catch (Exception e) {
        }
    }
}
