/*
 * Base holder for one line in the live chat list. createView inflates the shared row layout and
 * binds its views, and bindMessage stores the message, builds the text through refreshMessageText
 * and adjusts linking and padding by message type. Subclasses supply the name and text slot values
 * and click behaviour by overriding getNameText, getTextPlaceholder and onMessageClick.
 * refreshMessageText picks a per-type, per-locale HTML format and fills its slots with those
 * values before parsing. Clicks reach the controller as message 1032 for the row and 1012 with a
 * uid for a user.
 */
package com.ixdevex.uplive.live.message;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseLiveMessage extends BaseHolder {
    protected ImageView authorIcon;
    protected TextView messageText;
    protected GradeView levelView;
    protected LiveMsgModel message;
    /**
     * Compared by updateAuthorIcon; it stays 0 until setCurrentUid is called.
     */
    protected long currentUid;
    private ViewGroup contentContainer;
    private LinearLayout levelLayout;

    public BaseLiveMessage(BaseController manager) {
        super(manager);
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }

    @Override
    public void bindViews(View rootView) {
        messageText = (TextView) rootView.findViewById(R.id.tvMsg);
        authorIcon = (ImageView) rootView.findViewById(R.id.ivAuthorIcon);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.msgContent);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.llLevel);

        // setTextDirection needs API 17; older devices keep the layout's default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isArabicLocale()) {
                messageText.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                messageText.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }

        levelView = new GradeView(rootView, controller);
        // Taps on the row outside the text send 1032, while taps on the text go through
        // onMessageClick so subclasses can add a user click.
        contentContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                controller.sendEmptyMessage(1032);
            }
        });
        messageText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                onMessageClick();
            }
        });
    }

    @Override
    public View createView(ViewGroup parent) {
        View rootView = null;
        // An inflation failure is swallowed and null is returned, with no views bound, so the
        // caller must handle a null view.
        try {
            rootView = LayoutInflater.from(controller.getActivity()).inflate(R.layout.live_msg_item_common, parent, false);
        } catch (Exception e) {
        }
        if (rootView != null) {
            // Tags the view with its holder so the holder can be recovered from the view.
            rootView.setTag(this);
            bindViews(rootView);
        }
        return rootView;
    }

    public void updateAuthorIcon(long userId) {
        authorIcon.setVisibility(userId == currentUid ? View.VISIBLE : View.GONE);
    }


    public void bindMessage(LiveMsgModel message) {
        this.message = message;
        refreshMessageText();
        // Type 12 turns on web-URL linking, and every other type sets the mask back to 0
        // explicitly.
        if (12 == message.getType()) {
            messageText.setAutoLinkMask(Linkify.WEB_URLS);
        } else {
            messageText.setAutoLinkMask(0);
        }

        messageText.setLineSpacing(1f, 1f);
        // Type 3 gets six dp of top padding above the level badge; every other type gets four.
        if (1 == message.getType()) {
            levelLayout.setPadding(0, controller.getActivity().getResources().getDimensionPixelSize(R.dimen.four_dp), 0, 0);
        } else if (3 == message.getType()) {
            levelLayout.setPadding(0, controller.getActivity().getResources().getDimensionPixelSize(R.dimen.sixdp), 0, 0);
        } else if (29 == message.getType()) {
            levelLayout.setPadding(0, controller.getActivity().getResources().getDimensionPixelSize(R.dimen.four_dp), 0, 0);
        } else {
            levelLayout.setPadding(0, controller.getActivity().getResources().getDimensionPixelSize(R.dimen.four_dp), 0, 0);
        }
    }

    public void refreshMessageText() {
        String nameText = getNameText();
        String textPlaceholder = getTextPlaceholder();
        String format = getFormatForType(message.getType());

        // Format resources use the literal words name and text as slots, filled before HTML
        // parsing.
        format = fillSlots(format, nameText, textPlaceholder);
        messageText.setText(Html.fromHtml(format));
    }

    /**
     * Fills the name and text slots of a format in one pass, so that a name holding the word
     * "text" is shown as it is.
     */
    public static String fillSlots(String format, String name, String text) {
        // Every occurrence of the letters name or text is a slot, including inside longer words or
        // tag text. Replaced values are not rescanned, so format "name: text" with name "textbook"
        // and text "hi" gives "textbook: hi". quoteReplacement keeps $ and \ in values literal.
        Matcher slots = Pattern.compile("name|text").matcher(format);
        StringBuffer filled = new StringBuffer();
        while (slots.find()) {
            slots.appendReplacement(filled, Matcher.quoteReplacement("name".equals(slots.group()) ? name : text));
        }
        slots.appendTail(filled);
        return filled.toString();
    }

    public String getNameText() {
        return "";
    }

    public String formatUserName(GarudaMessage.UserInfo userInfo) {
        if (userInfo == null) return "";
        // The current user sees their session nickname rather than the name in the message. Both
        // go through Html.fromHtml so that entities become plain text, then are escaped again for
        // the HTML formats that show them.
        return TextUtils.htmlEncode(UserSession.getUserId() == userInfo.getUId() ? Html.fromHtml(UserSession.getNickname()).toString() : Html.fromHtml(userInfo.getUserName()).toString());
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public String getTextPlaceholder() {
        return "";
    }

    public String getFormatForType(int type) {
        String result;
        // Each case picks an Arabic or default string by isArabicLocale. Types 1 and 33, 2 and 5,
        // and 4, 6, 27 and 28 share formats, and unlisted types fall back to the plain text format
        // of type 0.
        switch (type) {
            case 0:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_txt_ar) : controller.getStringById(R.string.live_msg_txt);
                break;
            case 1:
            case 33:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_gift_ar) : controller.getStringById(R.string.live_msg_gift);
                break;

            case 2:
            case 5:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_use_brocast_ar) : controller.getStringById(R.string.live_msg_use_brocast);
                break;

            case 3:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_heart_ar) : controller.getStringById(R.string.live_msg_heart);
                break;

            case 4:
            case 6:
            case 27:
            case 28:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_system_ar) : controller.getStringById(R.string.live_msg_system);
                break;
            case 12:
                result = isArabicLocale() ? "<html><body><font color=\"#fb9143\">%1$s:&#160;</font><font color=\"#bc80ef\">%2$s</font>%3$s</body></html>" : controller.getStringById(R.string.live_msg_system_url);
                break;
            case 29:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_txt_singletalk_ar) : controller.getStringById(R.string.live_msg_txt_singletalk);
                break;
            // Type 1000 uses the same string in every locale.
            case 1000:
                result = controller.getStringById(R.string.live_msg_txt_ar_other);
                break;
            default:
                result = isArabicLocale() ? controller.getStringById(R.string.live_msg_txt_ar) : controller.getStringById(R.string.live_msg_txt);
        }
        return result;
    }


    /**
     * Only the exact tag ar-EG counts, so any other Arabic tag gets the default formats and
     * left-to-right text.
     */
    public boolean isArabicLocale() {
        return "ar-EG".equals(AppConfig.languageTag);
    }


    /**
     * Default tap behaviour; the subclasses that name a user call super and then add a user click.
     */
    public void onMessageClick() {
        controller.sendEmptyMessage(1032);
    }

    public void sendUserClick(long userId) {
        // Sends message 1012 with the uid boxed as the message object.
        controller.sendMessage(controller.obtainMessage(1012, userId));
    }
}
