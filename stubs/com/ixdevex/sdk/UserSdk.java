// Stand-in for the maker's SDK hub (com.ixdevex.sdk.UserSdk): forwards an activity result to the
// third-party SDK that started the activity. The share and sign-in stand-ins answer without
// starting any activity, so no result is ever waiting for them here.
package com.ixdevex.sdk;

import android.app.Activity;
import android.content.Intent;

public class UserSdk {

    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
