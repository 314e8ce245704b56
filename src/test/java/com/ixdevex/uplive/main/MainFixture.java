package com.ixdevex.uplive.main;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevex.uplive.AppDriver;
import com.ixdevex.uplive.ServiceUser;
import com.ixdevex.uplive.zibo.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the main-screen tests: other users of the service (each on a device of its
 * own, talking to the service's own request paths), and finding things on the live tab pages.
 */
final class MainFixture {

    private MainFixture() {
    }

    /** A user of the service: another one on a device of its own, or the one signed in here. */
    static final class User extends ServiceUser {

        User() {
        }

        /** Signs up with the phone (digits after +86) and takes the nickname. */
        User(String phone, String name, String countryCode) {
            super("0086" + phone, name, countryCode);
        }
    }

    /**
     * The page of the live tabs that is a fragment of the type.
     */
    static View page(AppDriver driver, Class<? extends Fragment> type) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) driver.find(R.id.viewPagerLive)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (type.isInstance(pages.getItem(i))) {
                return pages.getItem(i).getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    static Fragment currentPage(AppDriver driver) {
        ViewPager pager = (ViewPager) driver.find(R.id.viewPagerLive);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * The shown dialog that says the text (dialogs of a screen can lie over one another).
     */
    static View dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.withText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The list row (a child of a RecyclerView) that shows the text. */
    static View row(View root, String text) {
        View view = AppDriver.withText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls the list from its top to its last row, as a finger would. */
    static void scrollToEnd(AppDriver driver, RecyclerView list) {
        list.scrollToPosition(0);
        driver.settle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.advance(Duration.ofSeconds(2));
    }

    /** Taps the shown text, or the nearest clickable view around it. */
    static void tapText(AppDriver driver, View root, String text) {
        View view = AppDriver.withText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + AppDriver.texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        driver.settle();
    }
}
