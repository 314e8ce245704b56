/*
 * Shows a chat line for a fight message. bindMessage keeps the message and its UserFight payload,
 * builds the text, and then sets the level badge from the fight's user. The text joins the
 * formatted user name with an action text chosen by the fight's action code.
 */
package com.ixdevex.uplive.live.message;

import android.text.Html;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew.UserFight;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.live.GiftModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 精灵球信息
 */

public class PokemonFightHolder extends GiftMessage {
    UserFight fight;

    public PokemonFightHolder(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        this.message = message;
        // The payload must be a UserFight or null; any other type throws ClassCastException here.
        this.fight = (UserFight) message.getMessage();
        refreshMessageText();
        if (fight != null && fight.getUserInfo() != null) {
            levelView.setGrade(fight.getUserInfo().getUserGrade());
        }
    }

    @Override
    public void refreshMessageText() {
        String text = getFormatForType(message.getType());
        // The Arabic format takes the text first, as for a gift.
        messageText.setText(Html.fromHtml(isArabicLocale() ? String.format(text, getTextPlaceholder(), getNameText())
                : String.format(text, getNameText(), getTextPlaceholder())));
    }

    @Override
    public String getNameText() {
        return formatUserName(fight.getUserInfo());
    }

    @Override
    public String getTextPlaceholder() {
        String str = "";
        if (fight != null) {
            // Action 2 shows the second gift's price times the streak count, so price 10 with 5 in
            // a row shows "50". Action 3 shows the tagged gift's price, or a success text when
            // there is no tag. Every other action, or a null fight, gives an empty string.
            switch (fight.getAction()) {
                case 2:
                    GiftModel giftModel = (GiftModel) message.getSecondGift();
                    if (giftModel != null) {
                        str = String.format(controller.getStringById(R.string.live_pokemon_click_hint_new), String.valueOf(giftModel.getPrice() * fight.getNumContinuous()));
                    }
                    break;
                case 3:
                    GiftModel pokemon = (GiftModel) message.getTag();
                    if (pokemon == null) {
                        str = controller.getStringById(R.string.live_pokemon_fight_click_success);
                        break;
                    } else {
                        str = String.format(controller.getStringById(R.string.live_pokemon_catch_new), String.valueOf(pokemon.getPrice()));
                        break;
                    }
                default:
                    break;
            }
        }
        return str;
    }


}
