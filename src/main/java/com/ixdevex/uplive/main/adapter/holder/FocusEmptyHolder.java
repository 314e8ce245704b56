/*
 * Shows the empty or error state for a follow list, with an extra button styled in bindViews. The
 * empty flag chooses between two empty states: when set, the plain live-empty text without the
 * button; when clear, the follow-empty text with the button shown. Tapping the description sends
 * message 102 to the controller, and tapping the button posts a TabSelectEvent for tab 0 on the
 * event bus.
 */
package com.ixdevex.uplive.main.adapter.holder;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.model.live.TabSelectEvent;
import com.ixdevex.uplive.zibo.R;

public class FocusEmptyHolder extends BaseHolder implements View.OnClickListener {

    private ImageView image;
    private TextView descText;
    private TextView tryButton;
    private RelativeLayout layout;
    /**
     * Read only by showEmpty, so setEmpty must be called before showEmpty for it to take effect.
     */
    private boolean empty;

    private View view;


    public FocusEmptyHolder(BaseController manager, View view) {
        super(manager);
        this.view = view;
        bindViews(view);
    }


    @Override
    public void bindViews(View view) {
        layout = (RelativeLayout) view.findViewById(R.id.layoutError);
        image = (ImageView) view.findViewById(R.id.ivImage);
        descText = (TextView) view.findViewById(R.id.txtDes);
        tryButton = (TextView) view.findViewById(R.id.txtTry);
        tryButton.setText(R.string.live_focus_btn);
        tryButton.setTextColor(controller.getColorById(R.color.white));
        tryButton.setBackgroundDrawable(controller.activity.getResources().getDrawable(R.drawable.set_button_rounded));
        tryButton.setOnClickListener(this);
        descText.setOnClickListener(this);
    }

    public void showNetError() {
        // The network error always hides the button.
        showResource(R.string.net_error_refresh, R.mipmap.error_net, false);
    }

    public void showEmpty() {
        // With empty false this shows live_focus_empty, the error_empty image and a visible
        // button; with empty true it shows live_empty and the button is gone.
        showResource(empty ? R.string.live_empty : R.string.live_focus_empty, R.mipmap.error_empty, !empty);
    }

    public void showResource(@StringRes int res, @DrawableRes int drawableRes, boolean showTry) {
        showMessage(controller.getStringById(res), drawableRes, showTry);
    }

    public void showMessage(String text, @DrawableRes int image, boolean showTry) {
        descText.setText(text);
        this.image.setImageDrawable(controller.getActivity().getResources().getDrawable(image));
        // Visibility is set on every call, so a button hidden by an earlier state comes back when
        // asked for.
        tryButton.setVisibility(showTry ? View.VISIBLE : View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layout.setVisibility(View.GONE);

    }

    public View getView() {
        return view;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDes:
                controller.sendEmptyMessage(102);

                break;
            case R.id.txtTry:
                EventBus.post(new TabSelectEvent(0));
                break;
            default:
        }
    }
}
