package com.ixdevex.uplive.base;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.uplive.zibo.R;

/**
 * The title bar of a page: the Toolbar with id toolbar in the page's views, its centred title
 * (tv_title) and its right-hand text button (tv_right).
 */
public class ToolbarHelper {
    private Activity activity;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightText;

    /**
     * Clicks on the items of an options menu shown in the bar.
     */
    public interface MenuItemListener {
        void onMenuItemSelected(MenuItem item);
    }

    public ToolbarHelper(View root, Activity activity) {
        this.activity = activity;
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        titleText = (TextView) root.findViewById(R.id.tv_title);
        rightText = (TextView) root.findViewById(R.id.tv_right);
        toolbar.setTitle("");
    }

    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightTextRes(int resId) {
        rightText.setText(resId);
        rightText.setVisibility(View.VISIBLE);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setNavigationIconRes(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setNavigationListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Shows the back arrow; it acts as the back key.
     */
    public void initBackButton() {
        setNavigationIconRes(R.mipmap.title_back);
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Makes the bar the screen's action bar, so that an options menu shows in it; its item clicks
     * go to the listener.
     */
    public void setMenuListener(MenuItemListener listener) {
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((BaseActivity) activity).setMenuItemListener(listener);
    }
}
