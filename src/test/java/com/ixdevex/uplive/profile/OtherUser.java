package com.ixdevex.uplive.profile;

import com.ixdevex.net.server.ServiceBackend;
import com.ixdevex.uplive.ServiceUser;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.MallPayOrder;

/**
 * A user of the service in the profile tests, who also gives gifts and buys diamonds.
 */
final class OtherUser extends ServiceUser {
    private int sent;

    /** Signs up with the phone (digits after +86) and takes the nickname. */
    OtherUser(String phone, String name) {
        super("0086" + phone, name, null);
    }

    private OtherUser() {
    }

    /** The user signed in to the app under test, in its own session (as from a live room). */
    static OtherUser signedIn() {
        return new OtherUser();
    }

    /** Sends the gift of the service's catalogue to the user. */
    void sendGift(int giftId, long to) {
        call(ApiUrls.getGiftSendUrl(), MallGiftSend.Request.newBuilder().setGiftId(giftId).setRid(to)
                .setTransactionId(uid + "-" + (++sent)).build());
    }

    /** Orders the recharge item, which the payment provider then reports paid. */
    void buyDiamonds(String channel, int configId) {
        String orderId = call(ApiUrls.getPayOrderUrl(), MallPayOrder.Request.newBuilder().setChannel(channel)
                .setProductId(configId).build()).getString("orderId");
        ServiceBackend.current().notifyPaid(orderId);
    }
}
