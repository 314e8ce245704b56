/*
 * Each screen adds itself to the shared list of open screens and registers on the event bus while
 * alive, so the newest live screen sits at the end of that list. Push events reach every
 * registered screen, but only that last one answers. Toolbar menu clicks go to a listener set
 * through ToolbarHelper, or fall back to the default handling.
 */
package com.ixdevex.uplive.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.model.live.PushDialogEvent;
import com.ixdevex.uplive.util.DialogHelper;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: keeps the list of open screens and shows the in-app push dialog.
 */
public class BaseActivity extends AppCompatActivity implements ActivityContext {
    private ToolbarHelper.MenuItemListener menuItemListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens are added as they are created, so the list's last entry is the newest;
        // showPushDialog relies on this order.
        AppConfig.activeActivities.add(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Without unregistering, the bus would keep holding the destroyed screen and delivering
        // events to it.
        EventBus.getDefault().unregister(this);
        AppConfig.activeActivities.remove(this);
        super.onDestroy();
    }

    void setMenuItemListener(ToolbarHelper.MenuItemListener listener) {
        menuItemListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A set listener takes every menu item and the click counts as handled; with none, the
        // default handling applies.
        if (menuItemListener != null) {
            menuItemListener.onMenuItemSelected(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A push that arrives while the app is in front: the screen on top shows its text and offers to
     * open the room, page or profile it names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPushDialog(final PushDialogEvent event) {
        // Every registered screen gets the event; only the unfinished, last-added one shows it, so
        // one dialog appears. With screens [Main, Room], Main returns and Room shows it.
        if (isFinishing() || AppConfig.activeActivities.isEmpty()
                || AppConfig.activeActivities.get(AppConfig.activeActivities.size() - 1) != this) {
            return;
        }
        new DialogHelper(this).createAlertDialog(null, event.getBody(), getString(R.string.cancel), getString(R.string.ok),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Room id wins over url, url over uid: roomid 5 with a url opens the room.
                        // When none applies, OK just closes the dialog.
                        if (event.getRoomid() > 0) {
                            Navigator.openLiveRoom(BaseActivity.this, event.getUid(), event.getRoomid());
                        } else if (!TextUtils.isEmpty(event.getUrl())) {
                            Navigator.openUrl(BaseActivity.this, event.getUrl());
                        } else if (event.getUid() > 0) {
                            Navigator.openUserProfile(BaseActivity.this, event.getUid());
                        }
                    }
                });
    }
}
