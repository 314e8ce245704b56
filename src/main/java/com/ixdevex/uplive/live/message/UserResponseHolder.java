/*
 * Shows a user's chat message. bindMessage keeps the UserResponse payload, updates the author
 * icon, runs the base binding and then sets the level badge. In an Arabic locale createView
 * inflates a layout with a separate name view, and refreshMessageText sets the name and the text
 * apart. In other locales both are filled into the type's format string. For one-to-one messages
 * the "sender@receiver " head is removed, and the name gains a receiver part.
 */
package com.ixdevex.uplive.live.message;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser.UserReqType;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser.UserResponse;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserResponseHolder extends BaseLiveMessage {
    UserResponse userResponse;
    TextView nameView;
    /** The "sender@receiver " head of a private chat text, up to the first blank after the @. */
    Pattern singleHead = Pattern.compile("^.+?@.+?\\s");
    Matcher singleHeadMatcher;

    public UserResponseHolder(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {

        if (message != null) {
            // A payload of another type leaves userResponse from an earlier bind in place.
            if (message.getMessage() instanceof UserResponse) {
                this.userResponse = (UserResponse) message.getMessage();
                updateAuthorIcon(this.userResponse.getUserInfo().getUId());
            }
        }
        this.message = message;
        super.bindMessage(message);
        if (userResponse != null) {
            levelView.setGrade(userResponse.getUserInfo().getUserGrade());
        }
    }
    @Override
    public View createView(ViewGroup parent) {
        View view=null;
       // Other locales use the base view. The Arabic path inflates live_msg_item_txt and returns
       // null if inflation fails. It also tags the view with this holder and binds the child views
       // itself.
       if(!isArabicLocale()){
           view = super.createView(parent);
       }else {
           try {
               view = LayoutInflater.from(controller.getActivity()).inflate(R.layout.live_msg_item_txt, parent, false);
           } catch (Exception e) {
           }
           if (view == null) {
               return null;
           }
           view.setTag(this);
           bindViews(view);
       }
        return view;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        // nameView is looked up only in an Arabic locale, and refreshMessageText uses it only in
        // that case. Its text direction is set on API 17 and above.
        if(isArabicLocale()){
            nameView = (TextView) view.findViewById(R.id.tvName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isArabicLocale()) {
                    nameView.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    nameView.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }
    }
    }

    @Override
    public String getNameText() {
        return formatUserName(userResponse.getUserInfo());
    }


    @Override
    public void refreshMessageText() {
        String namePlaceholder = formatUserName(userResponse.getUserInfo());
        String textString = getTextPlaceholder();
        // For "Ann@Bob hello", the head match is "Ann@Bob " and removing it leaves "hello". When
        // the current user is the receiver, the name shows their own nickname in the single-chat
        // format; otherwise it shows the message's tag.
        if (UserReqType.USER_1V1 == userResponse.getUReq().getUReqType()) {
            singleHeadMatcher = singleHead.matcher(textString);
            if (singleHeadMatcher.find()) {
                textString = textString.replace(singleHeadMatcher.group(0), "");
            }
            if (UserSession.getUserId() == userResponse.getUReq().getRId()) {
                namePlaceholder = userResponse.getUserInfo().getUserName()  + String.format(controller.getStringById(R.string.live_single_format), UserSession.getNickname());
            } else {
                namePlaceholder = userResponse.getUserInfo().getUserName()  + String.format(controller.getStringById(R.string.live_single_format), message.getTag());
            }

        }
        //这个方法解码形如：&lt;dsf&gt;&lt;/dsf&gt; 为：<dsf></dsf>
        textString=Html.fromHtml(textString).toString();
        if(isArabicLocale()){
            nameView.setText(Html.fromHtml(namePlaceholder));
            messageText.setText(textString);
        }else {
            // The text was decoded above and is HTML-encoded again here, so once the filled format
            // passes through Html.fromHtml the user's text shows as typed and is not read as
            // markup.
            String formatText = getFormatForType(message.getType());
            messageText.setText(Html.fromHtml(fillSlots(formatText, namePlaceholder, TextUtils.htmlEncode(textString))));
        }
    }

    @Override
    public String getTextPlaceholder() {
        if (userResponse != null) {
            return userResponse.getUReq().getContent();
        }
        // With no UserResponse bound, the base class's placeholder is used.
        return super.getTextPlaceholder();
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();
        sendUserClick(userResponse.getUserInfo().getUId());
    }

}
