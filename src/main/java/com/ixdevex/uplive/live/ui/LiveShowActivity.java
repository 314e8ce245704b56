/*
 * Runs the live show screen: it builds a LiveView as the content and forwards each lifecycle step
 * to that view's presenter. On create it reads the room info and stream parameter extras, takes
 * the SDK data from the room's live message JSON and starts the stream player; any failure on that
 * path sends message 10000 to the view instead. Resume, pause, restart and destroy call
 * playStream, anchorStepOut, sendComeBack and destroyLive, and the back key is always consumed.
 * Activity results that carry data go to UserSdk, and the inherited push dialog is turned off.
 */
package com.ixdevex.uplive.live.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.sdk.UserSdk;
import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.calling.Calling;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.live.start.LiveView;
import com.ixdevex.uplive.model.live.PushDialogEvent;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.zibo.R;

public class LiveShowActivity extends BaseActivity {
    private LiveView liveView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor exists only from API 21, so older devices keep just the translucent
        // status flag set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        liveView = new LiveView(this);
        setContentView(liveView.getView().getRootView());

        // The duration passed is 1000 * 60 * 30 ms, that is 1,800,000 ms or 30 minutes.
        Calling.keepScreenOn(liveView, 1000 * 60 * 30, true, null);

        // get data
        RoomInfoModel roomInfoModel = getIntent().getParcelableExtra("roominfo");
        // A missing extra or a live message that cannot be parsed throws inside this block, and
        // the catch reports it to the view as message 10000 rather than starting playback.
        try {
            JSONObject jsonObject = JSON.parseObject(roomInfoModel.getLiveMsg());
            // The entry under ShareHelper.appTag wins; the key "1" is read only when that tag is
            // absent.
            String result = jsonObject.containsKey(ShareHelper.appTag) ? jsonObject.getString(ShareHelper.appTag) : jsonObject.getString("1");
            StreamParamsModel model = getIntent().getParcelableExtra("streamParams");
            model.setSdkData(result);
            liveView.presenter.startStreamPlayer(model);
        } catch (Exception e) {
            e.printStackTrace();
            liveView.sendEmptyMessage(10000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is torn down before Calling.release gets the view, the same view passed to
        // keepScreenOn in onCreate.
        liveView.presenter.destroyLive();
        Calling.release(liveView);
    }


    @Override
    public void onResume() {
        super.onResume();

        liveView.presenter.playStream();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        liveView.presenter.sendComeBack();

    }

    @Override
    public void onPause() {
        super.onPause();

        liveView.presenter.anchorStepOut();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed. Once the finish page shows, it closes the screen. During
                // a fight the presenter asks with its own quit dialog. Otherwise it asks for
                // confirmation, and OK sends 1002 to the view.
                if (liveView.presenter.isEndShowing()) {
                    finish();
                } else if (!liveView.presenter.showQuitDialog()) {
                    liveView.showDialogRes(R.string.hint, R.string.live_exist,
                            R.string.cancel, R.string.ok, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            liveView.sendEmptyMessage(1002);
                        }
                    });
                }

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are not forwarded, and any exception from UserSdk.handleResult is
        // swallowed here.
        if (null != data) {
            try {
                UserSdk.handleResult(LiveShowActivity.this, requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showPushDialog(PushDialogEvent event) {
        // override this method, disable push notification
    }
}
