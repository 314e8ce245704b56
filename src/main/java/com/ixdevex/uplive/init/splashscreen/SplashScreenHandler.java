package com.ixdevex.uplive.init.splashscreen;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.data.remote.SystemPreloadSourceImpl;
import com.ixdevex.uplive.main.ui.MainActivity;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.util.Navigator;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * Controller of the splash ad: loads the promotions (which also keeps them for the feed and the
 * rooms) and shows the one with a splash image; without one it goes straight on to the main
 * screen. 10000: the user skipped the ad.
 */
public class SplashScreenHandler extends BaseController {

    private SplashAdHolder adHolder;

    public SplashScreenHandler(ActivityContext activityContext, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activityContext, inflater, viewGroup);
        adHolder = new SplashAdHolder(this, inflater, viewGroup);
        setView(adHolder);
        loadSplash();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                enterMain();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the service for the user's room settings and the promotions; without an answer the
     * stored ones are used.
     */
    private void loadSplash() {
        SystemPreloadSourceImpl source = new SystemPreloadSourceImpl(activity);
        source.requestSystemConfig();
        source.requestPopups(new ResponseCallback<List<PopupModel>>() {
            @Override
            public void onResponse(List<PopupModel> popups) {
                showSplash(popups != null ? popups : storedPopups());
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                showSplash(storedPopups());
            }
        });
    }

    private List<PopupModel> storedPopups() {
        DbManager db = UserSession.getDbManager(UserSession.getUserId());
        try {
            return db == null ? null : db.findAll(PopupModel.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showSplash(List<PopupModel> popups) {
        if (activity.isFinishing()) {
            return;
        }
        if (popups != null) {
            for (PopupModel popup : popups) {
                if (!TextUtils.isEmpty(popup.getSplashImageUrl())) {
                    adHolder.showSplash(popup);
                    return;
                }
            }
        }
        enterMain();
    }

    private void enterMain() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromRegisterSuccess", activity.getIntent().getBooleanExtra("fromRegisterSuccess", false));
        Navigator.startActivity(activity, MainActivity.class, bundle);
        activity.finish();
    }

    /**
     * Stops the countdown, so that it no longer opens the main screen.
     */
    public void cancelCountDown() {
        adHolder.cancelCountDown();
    }

    @Override
    public ListAdapter getAdapter() {
        return adHolder;
    }
}
