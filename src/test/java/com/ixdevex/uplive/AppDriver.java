package com.ixdevex.uplive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way Android would: launches the launcher activity, starts
 * each activity the app asks for, finishes the ones it finishes, and lets the main looper run.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Starts the activity the launcher shows for this app, and whatever it leads to.
     */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo info = found.get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * Starts an activity as another app (or the system) would.
     */
    public Activity start(Intent intent) {
        open(intent);
        return settle();
    }

    /**
     * Runs what is due on the main looper, starts the activities asked for and destroys the
     * finished ones, until nothing more happens.
     */
    public Activity settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            boolean changed = false;
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    screens.remove(screen);
                    screen.pause().stop().destroy();
                    changed = true;
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (!screens.isEmpty()) {
                    screens.get(screens.size() - 1).pause().stop();
                }
                open(next);
                changed = true;
            }
            if (!changed) {
                break;
            }
        }
        return top();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the given time pass on the main looper, then settles.
     */
    public Activity advance(Duration time) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    /**
     * Presses the back key on the top screen.
     */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /**
     * @return the screen on top, or null when none is open
     */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /**
     * Taps the view with the given id on the top screen, or in its open dialog.
     */
    public Activity tap(int viewId) {
        View view = find(viewId);
        if (view == null) {
            throw new AssertionError("no view " + viewId + " on " + top());
        }
        view.performClick();
        return settle();
    }

    public View find(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
            return dialog.findViewById(viewId);
        }
        return top().findViewById(viewId);
    }

    /**
     * @return the texts shown on the top screen and in its open dialog, in view order
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
