/*
 * Renders a gift line for a UserGiftResponse. Unlike the base class, refreshMessageText fills the
 * format with String.format and swaps the argument order for the Arabic locale. getTextPlaceholder
 * builds the gift wording from the GiftModel tag and optional second gift on the message, or from
 * the response's combo flag when there is no tag. GiftImageGetter sizes the gift bitmap to the
 * text height, and when the bitmap is missing it uses a default icon and sends the message to the
 * controller as 2002.
 */
package com.ixdevex.uplive.live.message;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.live.GiftModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 礼物消息
 */
public class GiftMessage extends BaseLiveMessage {


    private ConnectorUser.UserGiftResponse giftResponse;

    public GiftMessage(BaseController manager) {
        super(manager);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {

        // Assigned before super.bindMessage because the name and text getters it triggers both
        // read it.
        giftResponse = (ConnectorUser.UserGiftResponse) message.getMessage();
        super.bindMessage(message);

        if (giftResponse != null && giftResponse.getUserInfo() != null) {
            levelView.setGrade(giftResponse.getUserInfo().getUserGrade());
        }
    }

    @Override
    public void refreshMessageText() {
        String format = getFormatForType(message.getType());
        String html;

        if (isArabicLocale()) {
            // Arabic formats take the gift text first and the name second, so the arguments are
            // passed in that order.
            html = String.format(format, getTextPlaceholder(), getNameText());
            messageText.setText(Html.fromHtml(html));
        } else {
            html = String.format(format, getNameText(), getTextPlaceholder());
            messageText.setText(Html.fromHtml(html));
        }
    }

    @Override
    public String getNameText() {
        return formatUserName(giftResponse.getUserInfo());
    }

    public class GiftImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {

            Drawable drawable = null;

            // A recycled bitmap cannot be drawn, so it is treated as missing.
            if (message != null && message.getBitmap() != null && message.getBitmap().isRecycled() == false) {
                drawable = new BitmapDrawable(message.getBitmap());
            }

            if (drawable == null) {
                // The message travels with code 2002 so the controller receives the message whose
                // bitmap was missing.
                drawable = controller.getActivity().getResources().getDrawable(R.mipmap.gift_default_small);
                //没有图时先用默认图
                controller.sendMessage(controller.obtainMessage(2002, message));
            }

            if (drawable != null) {
                // Height is 1.3 times the text size and width keeps the image's aspect ratio: with
                // 40 px text and a 100 by 50 image, height is 52 and width 104.
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * (messageText.getTextSize() * 1.3) / drawable.getIntrinsicHeight()),
                        (int) (messageText.getTextSize() * 1.3));
            }

            return drawable;
        }
    }

    /**
     * With a GiftModel tag, type 6 uses the pokemon hint, and a second gift of type 9 uses the chest
     * string naming both gifts. Otherwise combo gifts show the count from numContinuous and the
     * rest show a plain send.
     */
    @Override
    public String getTextPlaceholder() {
        String text;
        StringBuilder giftTarget = new StringBuilder();
        // The tag and the second gift are cast to GiftModel, so any other type stored there throws
        // ClassCastException.
        if (message.getTag() != null) {
            GiftModel giftModel = (GiftModel) message.getTag();
            if (6 == giftModel.getType()) {
                text = String.format(controller.getStringById(R.string.live_pokemon_gift_hint), giftModel.getName());
            } else {
                if (giftModel.isCanCombo()) {
                    if (message.getSecondGift() != null) {
                        GiftModel giftModelSec = (GiftModel) message.getSecondGift();
                        if (9 == giftModelSec.getType()) {
                            text = String.format(controller.getStringById(R.string.live_gift_chest), giftModelSec.getName(), ((GiftModel) message.getTag()).getName());
                        } else {
                            text = String.format(controller.getStringById(R.string.live_gift_msg_lianfa_format), String.valueOf(giftResponse.getUGiftReq().getNumContinuous()), ((GiftModel) message.getTag()).getName());
                        }
                    } else {
                        text = String.format(controller.getStringById(R.string.live_gift_msg_lianfa_format), String.valueOf(giftResponse.getUGiftReq().getNumContinuous()), ((GiftModel) message.getTag()).getName());
                    }
                } else {
                    if (message.getSecondGift() != null) {
                        GiftModel giftModelSec = (GiftModel) message.getSecondGift();
                        if (9 == giftModelSec.getType()) {
                            text = String.format(controller.getStringById(R.string.live_gift_chest), giftModelSec.getName(), ((GiftModel) message.getTag()).getName());
                        } else {
                            text = String.format(controller.getStringById(R.string.live_gift_send_format), ((GiftModel) message.getTag()).getName());
                        }
                    } else {
                        text = String.format(controller.getStringById(R.string.live_gift_send_format), ((GiftModel) message.getTag()).getName());
                    }
                }
            }
        } else {
            // Without a tag the gift is named with the generic gift string, and the combo wording
            // follows the response's isContinuous flag instead of isCanCombo.
            if (giftResponse.getUGiftReq().getIsContinuous()) {
                giftTarget.append(String.format(controller.getStringById(R.string.live_gift_msg_lianfa_format), String.valueOf(giftResponse.getUGiftReq().getNumContinuous()), controller.getStringById(R.string.live_gift_imagic)));
            } else {
                giftTarget.append(String.format(controller.getStringById(R.string.live_gift_send_format), controller.getStringById(R.string.live_gift_imagic)));
            }
            text = giftTarget.toString();
        }
        return text;
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();
        if (giftResponse != null && giftResponse.getUserInfo() != null) {
            // Reports the sender's uid as message 1012 after the base tap handling.
            sendUserClick(giftResponse.getUserInfo().getUId());
        }
    }
}
