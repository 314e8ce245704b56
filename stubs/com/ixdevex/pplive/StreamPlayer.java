// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.StreamPlayer): the player with
// software encoding; see StreamPlayerBase.
package com.ixdevex.pplive;

import android.app.Activity;
import android.view.ViewGroup;

public class StreamPlayer extends StreamPlayerBase {

    public StreamPlayer(Activity activity, ViewGroup container, StreamParamsModel params, StreamCallback callback) {
        super(activity, container, params, callback);
    }
}
