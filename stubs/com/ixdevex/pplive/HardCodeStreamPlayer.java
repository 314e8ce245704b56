// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.HardCodeStreamPlayer): the player with
// hardware encoding; see StreamPlayerBase.
package com.ixdevex.pplive;

import android.app.Activity;
import android.view.ViewGroup;

public class HardCodeStreamPlayer extends StreamPlayerBase {

    public HardCodeStreamPlayer(Activity activity, ViewGroup container, StreamParamsModel params, StreamCallback callback) {
        super(activity, container, params, callback);
    }
}
