// Stand-in for the maker's push library (com.ixdevex.pppush.PushListener): receives the device's
// push token and the incoming push messages.
package com.ixdevex.pppush;

import android.content.Context;

public interface PushListener {

    void onBind(Context context, PushType pushType, String pushToken);

    void onReceiveMessage(Context context, PushType pushType, String message, boolean isNotified);
}
