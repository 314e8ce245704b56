/*
 * Turns the app links raised by the in-app web page into app actions. handleMessage takes message
 * 0, whose obj must be the link string, and openAppLink chooses the action from the link's host.
 * Profile and room links open a screen only for a positive numeric id. Share links build one
 * LiveShareResponse from the query and pass it, with the image and the callback name, to the
 * WebViewPage that this controller creates and uses as both its view and its adapter.
 */
package com.ixdevex.uplive.webview;

import android.net.Uri;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.share.SharePlatform;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.util.Navigator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Controller of the in-app web page. Message 0 carries a "uplive://" link of the page, which names
 * an action of the app and its parameters:
 * <ul>
 * <li>uplive://profile?uid=ID opens the user's profile;</li>
 * <li>uplive://room?roomid=ID opens the live room;</li>
 * <li>uplive://share?title=&amp;desc=&amp;content=&amp;url=&amp;image=&amp;callback=FN opens the share menu;
 * the result goes to the page's function FN as '{"success":1}' or '{"success":0}';</li>
 * <li>uplive://close closes the page.</li>
 * </ul>
 */
public class WebViewController extends BaseController {

    /**
     * The share menu's platforms in menu order; the LinkedHashMap below keeps that order.
     */
    private static final SharePlatform[] SHARE_PLATFORMS = {SharePlatform.WEIXIN, SharePlatform.WEIXIN_CIRCLE,
            SharePlatform.QQ, SharePlatform.QZONE, SharePlatform.SINA, SharePlatform.FACEBOOK};

    private WebViewPage webViewPage;

    public WebViewController(WebViewFragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        // The page is created once here, and setView and getAdapter both use this one instance.
        webViewPage = new WebViewPage(this, inflater, container);
        setView(webViewPage);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A msg.obj that is not a String throws ClassCastException here; other message
                // numbers are ignored.
                openAppLink((String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void openAppLink(String link) {
        Uri uri = Uri.parse(link);
        String action = uri.getHost();
        if ("profile".equals(action)) {
            // A missing, empty or non-numeric uid parses to 0, and a negative one stays negative;
            // either way the check below opens nothing. For example, "uid=42" opens profile 42 and
            // "uid=abc" opens nothing.
            long uid = parseId(uri.getQueryParameter("uid"));
            if (uid > 0) {
                Navigator.openUserProfile(activity, uid);
            }
        } else if ("room".equals(action)) {
            long roomId = parseId(uri.getQueryParameter("roomid"));
            if (roomId > 0) {
                Navigator.openLiveRoom(activity, roomId);
            }
        } else if ("share".equals(action)) {
            LiveShareResponse share = new LiveShareResponse();
            share.setTitle(uri.getQueryParameter("title"));
            share.setDesc(uri.getQueryParameter("desc"));
            share.setContent(uri.getQueryParameter("content"));
            share.setUrl(uri.getQueryParameter("url"));
            // The same url is also used as the Facebook link.
            share.setFacebookUrl(uri.getQueryParameter("url"));
            String image = uri.getQueryParameter("image");
            Map<SharePlatform, Pair<LiveShareResponse, String>> items = new LinkedHashMap<>();
            // Every platform gets the same LiveShareResponse object and image, and any missing
            // query parameter is left null.
            for (SharePlatform platform : SHARE_PLATFORMS) {
                items.put(platform, new Pair<>(share, image));
            }
            webViewPage.shareLiveResponse(items, uri.getQueryParameter("callback"));
        } else if ("close".equals(action)) {
            activity.finish();
        }
    }

    /**
     * Returns the id, or 0 when text is null, empty, not a number or out of long range; a negative
     * number is returned as it is.
     */
    private static long parseId(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return webViewPage;
    }
}
