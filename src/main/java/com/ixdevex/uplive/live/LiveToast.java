package com.ixdevex.uplive.live;

import android.widget.Toast;

import com.ixdevex.uplive.base.BaseController;

/**
 * A short notice over the live room (the fight hints), which does not stop the show.
 */
public class LiveToast {

    public static void show(String text, BaseController controller) {
        Toast.makeText(controller.getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
