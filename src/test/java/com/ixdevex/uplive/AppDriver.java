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
    /** Screens covered by another one (paused and stopped). */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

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
                    if (!stopped.remove(screen)) {
                        screen.pause().stop();
                    }
                    screen.destroy();
                    changed = true;
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (!clearTop(next)) {
                    if (!screens.isEmpty() && stopped.add(screens.get(screens.size() - 1))) {
                        screens.get(screens.size() - 1).pause().stop();
                    }
                    open(next);
                }
                changed = true;
            } else if (!screens.isEmpty() && stopped.remove(screens.get(screens.size() - 1))) {
                // The screen below the finished one shows again.
                screens.get(screens.size() - 1).restart().resume();
                changed = true;
            }
            if (!changed) {
                break;
            }
        }
        return top();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP for a screen already open: the screens above it finish; with
     * FLAG_ACTIVITY_SINGLE_TOP it gets the intent (onNewIntent), else it finishes too and a new one
     * starts. True when the open screen took the intent.
     */
    private boolean clearTop(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                for (int j = i + 1; j < screens.size(); j++) {
                    screens.get(j).get().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    screens.get(i).newIntent(intent);
                    return true;
                }
                screens.get(i).get().finish();
                return false;
            }
        }
        return false;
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

    /**
     * @return the texts shown under the view, in view order
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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

    /**
     * Types the text into the EditText with the given id (top screen or its dialog), replacing
     * what it holds.
     */
    public Activity type(int viewId, String text) {
        ((android.widget.EditText) find(viewId)).setText(text);
        return settle();
    }

    /**
     * Taps the shown view whose text is the given one, in the open dialog or on the top screen.
     */
    public Activity tapText(String text) {
        View view = shownText(text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + top());
        }
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return settle();
    }

    /** The shown view with the text, in the open dialog or else on the top screen; null if none. */
    private View shownText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
        return view != null ? view : withText(top().getWindow().getDecorView(), text);
    }

    /** The shown view under the given one whose text is the text; null if none. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Signs a new user up from the start through the real screens: the phone sign-in (+86, the
     * code the service sent), the profile form (nickname, a photo taken as avatar), then skips
     * the splash ad. Returns MainActivity.
     */
    public Activity signUpByPhone(String phone) {
        launch();
        tap(com.ixdevex.uplive.zibo.R.id.ivLoginMobile);
        type(com.ixdevex.uplive.zibo.R.id.editMobile, phone);
        tap(com.ixdevex.uplive.zibo.R.id.txtSendVCode);
        type(com.ixdevex.uplive.zibo.R.id.editVerifyCode,
                com.ixdevex.net.server.ServiceBackend.current().sentSmsCode("0086" + phone));
        tap(com.ixdevex.uplive.zibo.R.id.tv_right);
        type(com.ixdevex.uplive.zibo.R.id.editNick, "user" + phone.substring(phone.length() - 4));
        tap(com.ixdevex.uplive.zibo.R.id.ivPhoto);
        takeAvatarPhoto();
        back();
        tap(com.ixdevex.uplive.zibo.R.id.txtNext);
        return tap(com.ixdevex.uplive.zibo.R.id.tvSkip);
    }

    /**
     * On the avatar screen (PhotoEditActivity): takes a photo (this plays the camera app), keeps
     * the square crop and lets it upload.
     */
    public Activity takeAvatarPhoto() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        tap(com.ixdevex.uplive.zibo.R.id.txtTake);
        Intent request = shadowOf(top()).getNextStartedActivityForResult().intent;
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent());
        settle();
        return tapText(app.getString(com.ixdevex.uplive.zibo.R.string.ok));
    }

    /**
     * Touches the shown text as a finger would: the tap goes to the innermost clickable view that
     * holds it (a list row, a tab...), in the open dialog or on the top screen.
     */
    public Activity touch(String text) {
        View view = shownText(text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to touch at \"" + text + "\" on " + top());
        }
        view.performClick();
        return settle();
    }

    /**
     * Presses the device's back key on the top screen: the key goes through dispatchKeyEvent, so
     * the screen's onKeyDown sees it before onBackPressed.
     */
    public Activity pressBackKey() {
        Activity screen = top();
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /**
     * The user leaves the app (home key) and comes back: the top screen is paused and stopped,
     * then restarted and resumed.
     */
    public Activity leaveAndReturn() {
        ActivityController<? extends Activity> screen = screens.get(screens.size() - 1);
        screen.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.restart().resume();
        return settle();
    }

    /**
     * Taps the view with the given id in the popup window shown last (a PopupWindow, not a dialog).
     */
    public Activity tapInPopup(int viewId) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? popup.getContentView().findViewById(viewId) : null;
        if (view == null) {
            throw new AssertionError("no popup view " + viewId + " on " + top());
        }
        view.performClick();
        return settle();
    }

    /**
     * The user allows the permissions that the top screen asked for last, in the system's dialog.
     */
    public Activity allowPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return settle();
    }
}
