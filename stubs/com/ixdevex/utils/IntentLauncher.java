// Stand-in for the maker's activity starter (com.ixdevex.utils.IntentLauncher).
package com.ixdevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentLauncher {

    /**
     * Starts the target activity; from a context that is not an Activity it opens a new task.
     */
    public static void launch(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
