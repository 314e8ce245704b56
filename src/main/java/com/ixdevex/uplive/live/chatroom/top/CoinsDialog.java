/*
 * Shows a frameless, cancelable dialog that hosts a CoinsFragment in a child container, under a
 * coins text label. A caller builds it with newInstance to attach a handler, then may set the user
 * id and text at any time: each setter stores the value and also pushes it into the view or
 * fragment if that already exists, and onCreateView applies the stored values. Picking a user in
 * the fragment dismisses the dialog and sends message 1012 with that user id to the handler. A
 * flag set in show and cleared in onDismiss keeps repeated show calls from adding the dialog
 * twice.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.profile.ui.fragment.CoinsFragment;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;
import com.ixdevex.log.Logger;

public class CoinsDialog extends DialogFragment {



    /**
     * Panel whose width onCreateView sets to 80% of the display width.
     */
    RelativeLayout coinsLayout;
    /**
     * Kept here so a value set before onCreateView still reaches the fragment when it is first
     * created.
     */
    private long userId;
    /**
     * Stored so updateCoinsText can apply it once the text view exists.
     */
    private String coinsText;
    private TextView coinsTextView;

    /**
     * Created once and reused on later onCreateView calls, so setUserId keeps reaching the same
     * fragment instance.
     */
    private CoinsFragment coinsFragment = null;

    /**
     * Must be set before a user is clicked, because the fragment's click listener calls it without
     * a null check.
     */
    private BaseController callbackHandler;

    public static CoinsDialog newInstance(BaseController handler) {
        CoinsDialog dialog = new CoinsDialog();
        dialog.setCallbackHandler(handler);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style has to be in place before the dialog is built; theme 0
        // keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        setCancelable(true);
    }

    public void setCallbackHandler(BaseController handler) {
        this.callbackHandler = handler;
    }

    /**
     * Updates the live fragment only if it exists; otherwise the value is used when onCreateView
     * creates the fragment.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        if (coinsFragment != null) {
            coinsFragment.setUserId(this.userId);
        }
    }

    /**
     * The text view is null until onCreateView runs, so the value is also kept for
     * updateCoinsText.
     */
    public void setCoinsText(String coinsText) {
        this.coinsText = coinsText;
        if(coinsTextView!=null) {
            coinsTextView.setText(coinsText);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_coins_dialog, container, false);
        coinsLayout = (RelativeLayout) view.findViewById(R.id.rlCoins);
        coinsTextView = (TextView)view.findViewById(R.id.tvCoins);
        view.findViewById(R.id.llClose).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                CoinsDialog.this.dismiss();
            }
        });

        // The cast needs rlCoins to sit inside a LinearLayout in live_coins_dialog; on a 1080 px
        // wide display the width becomes (int)(1080 * 0.8) = 864 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coinsLayout.getLayoutParams();
        layoutParams.width = (int) (AppUtils.getDisplayWidth(getActivity()) * 0.8);
        coinsLayout.setLayoutParams(layoutParams);

        if (coinsFragment == null) {
            coinsFragment = CoinsFragment.newInstance(new OnUserClickListener() {
                @Override
                public void onUserClick(long uid) {
                    CoinsDialog.this.dismiss();
                    // Dismisses first, then hands the chosen user id to the handler as the message
                    // object.
                    callbackHandler.sendMessage(callbackHandler.obtainMessage(1012, uid));
                }
            }, userId);
        }
        Logger.log("LiveCoinDialog", "onCreateView");
        try {
            getChildFragmentManager().beginTransaction().remove(coinsFragment);
            // Places the fragment into llCoinsBotton; any exception is only printed, and the view
            // is still returned without it.
            getChildFragmentManager().beginTransaction().add(R.id.llCoinsBotton, coinsFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCoinsText();
        return view;
    }

    /**
     * True from the first show until onDismiss, so a second show call while the dialog is open
     * does nothing.
     */
    private boolean dialogShowing;

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!dialogShowing) {
            super.show(manager, tag);
            dialogShowing = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the superclass handles the dismissal, so the dialog can be shown again
        // afterwards.
        dialogShowing = false;
        super.onDismiss(dialog);
    }

    /**
     * Relies on coinsTextView, which exists only after onCreateView has run.
     */
    public void updateCoinsText(){
        coinsTextView.setText(coinsText);
    }
}
