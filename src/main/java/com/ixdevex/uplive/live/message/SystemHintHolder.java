/*
 * Shows a system hint whose links can be clicked. bindMessage takes the SystemHint from the
 * message tag. refreshMessageText fills the type's format with the system label, the trimmed
 * content and the HTML-encoded url. linkify then finds url spans through UrlParser and covers each
 * with a UrlClickSpan. On a click, the span fills in the user token and host id and opens the link
 * through Navigator.
 */
package com.ixdevex.uplive.live.message;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.live.SystemHint;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.util.UrlParser;
import com.ixdevex.uplive.zibo.R;

import java.util.LinkedList;

public class SystemHintHolder extends BaseLiveMessage {

    UrlParser mUrlParser = new UrlParser();
    SystemHint hint;

    public SystemHintHolder(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        // A tag of another type leaves hint unchanged, so a reused holder keeps the hint from its
        // last bind.
        if (message.getTag() instanceof SystemHint) {
            hint = (SystemHint) message.getTag();
        }
        super.bindMessage(message);
    }

    @Override
    public void refreshMessageText() {
        String text = getFormatForType(message.getType());
        if (hint != null) {
            try {
               // The url is HTML-encoded so characters such as & or < survive Html.fromHtml; an
               // empty url becomes "". A formatting error is logged and the view keeps its old
               // text.
               Spanned sp = Html.fromHtml(String.format(text, getNameText(), getTextPlaceholder(),TextUtils.isEmpty(hint.getUrl())?"":TextUtils.htmlEncode(hint.getUrl())));
                messageText.setText(sp);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Runs even when hint is null or formatting failed, so it works on whatever text the view
        // already holds.
        linkify(messageText);
    }

    private void linkify(TextView tv) {
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        // Text that is not Spannable gets no links.
        if (text instanceof Spannable) {
            URLSpan[] spans = mUrlParser.findSpans(tv.getText().toString());
            if (spans != null && spans.length != 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                LinkedList<String> urls = new LinkedList<>();
                for (URLSpan urlSpan : spans) {
                    String url = urlSpan.getURL();
                    if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                        urls.add(url);
                    }
                }
                int length = spans.length;

                for (int i = 0; i < length; i++) {
                    String url = spans[i].getURL();
                    UrlClickSpan urlClickSpan = new UrlClickSpan(url, urls);
                    int start = tv.getText().toString().indexOf(url);
                    int end = tv.getText().toString().indexOf(url) + url.length();
                    ssb.setSpan(urlClickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv.setText(ssb);
            }
        }
    }

    @Override
    public String getNameText() {
        return controller.getStringById(R.string.live_msg_sys_format);
    }

    @Override
    public String getTextPlaceholder() {

        // The content is trimmed before it goes into the format.
        return hint == null ? "" : hint.getContent().trim();
    }


    private class UrlClickSpan extends ClickableSpan {
        private String url;

        UrlClickSpan(String url, LinkedList<String> urls) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // fill the parameters into a copy so repeated clicks start from the original url
            String link = url;
            // Each marker gets its value inserted right after the "="; with currentUid 42,
            // "?hostid=&x=1" becomes "?hostid=42&x=1".
            if (link.contains("usertoken=")) {
                link = link.replace("usertoken=", "usertoken=" + UserSession.getToken());
            }
            if (link.contains("hostid=")) {
                link = link.replace("hostid=", "hostid=" + currentUid);
            }
            // The stored url is logged, not the link with the token filled in.
            Logger.log("msgWarningUrl", " url " + url);
            Navigator.openUrl(controller.getActivity(), link);
        }
    }

}
