/*
 * Holds the error area of a list screen and switches it between a network error, an empty state
 * and a custom message, each setting the text and image and making the layout visible. Tapping the
 * description text sends message 102 to the controller; hide only collapses the layout.
 */
package com.ixdevex.uplive.main.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.zibo.R;

public class ErrorHolder extends BaseHolder implements View.OnClickListener {

    private ImageView image;
    private TextView text;
    private RelativeLayout layout;

    private View view;


    public ErrorHolder(BaseController manager, View view) {
        super(manager);
        this.view = view;
        bindViews(view);
    }


    @Override
    public void bindViews(View view) {
        layout = (RelativeLayout) view.findViewById(R.id.layoutError);
        image = (ImageView) view.findViewById(R.id.ivImage);
        text = (TextView) view.findViewById(R.id.txtDes);
        // Only the description text is clickable, not the image or the surrounding layout.
        text.setOnClickListener(this);
    }

    public void showNetError() {
        text.setText(R.string.net_error_refresh);
        image.setImageDrawable(controller.getActivity().getResources().getDrawable(R.mipmap.error_net));
        layout.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        text.setText(R.string.live_empty);
        image.setImageDrawable(controller.getActivity().getResources().getDrawable(R.mipmap.error_empty));
        layout.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        text.setText(message);
        // A custom message reuses the empty-state image.
        image.setImageDrawable(controller.getActivity().getResources().getDrawable(R.mipmap.error_empty));
        layout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layout.setVisibility(View.GONE);

    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDes:
                // Message 102 is the same one FocusEmptyHolder sends from its description text.
                controller.sendEmptyMessage(102);
                break;
            default:
        }
    }
}
