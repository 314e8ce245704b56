/*
 * Binds one diamond-exchange option and asks for confirmation when it is tapped. bindData fills
 * the icon, diamond count and price, and stores the model as the row's tag. The click handler
 * reads the model back from that tag, so a row must be bound before it can be tapped. Confirming
 * builds an order id and sends a MSG_EXCHANGE_PENDING message to the controller.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.ExchangeDiamondConfigModel;
import com.ixdevex.uplive.profile.withdraw.DiamondExchangePresenter;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ExchangeDiamondHolder extends RecyclerHolder implements View.OnClickListener {

    private SimpleDraweeView diamondIcon;

    private TextView countText;
    private TextView priceText;


    @Override
    public void setDatas(@NonNull Object t) {
        bindData((ExchangeDiamondConfigModel) t);
    }


    public ExchangeDiamondHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        initViews(itemView);
    }


    public void initViews(View view) {
        diamondIcon = (SimpleDraweeView) view.findViewById(R.id.ivDiamond);
        countText = (TextView) view.findViewById(R.id.txtCount);
        priceText = (TextView) view.findViewById(R.id.txtPrice);

        diamondIcon.setVisibility(View.VISIBLE);
        // Forces the row to the full screen width with RelativeLayout params, replacing whatever
        // params the inflated view had.
        view.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(manager.getActivity()), RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(this);
    }


    public void bindData(@NonNull ExchangeDiamondConfigModel model) {

        diamondIcon.setImageURI(Uri.parse(model.getIcon()));

        countText.setText(String.valueOf(model.getDiamond()));
        // u_count is a format string filled with the model's bill amount.
        priceText.setText(String.format(manager.getActivity().getString(R.string.u_count), model.getBill()));
        itemView.setTag(model);
    }

    @Override
    public void onClick(View v) {
        final ExchangeDiamondConfigModel model = (ExchangeDiamondConfigModel) v.getTag();
        // withdraw_tip is filled with the bill and then the diamond count, in that order; the
        // dialog title is empty.
        manager.showConfirmDialog("", String.format(manager.getStringById(R.string.withdraw_tip), model.getBill(), model.getDiamond()),
                manager.getStringById(R.string.cancel), manager.getStringById(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; no message is sent.
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order id combines the account id, the config id and the current time
                        // in milliseconds, so confirmations at different moments give different
                        // ids.
                        String cpOrderId = UserSession.getAccountId() + model.getConfigId() + System.currentTimeMillis();
                        // arg1 carries the config id, arg2 is 0 and obj is the order id.
                        manager.sendMessage(manager.obtainMessage(DiamondExchangePresenter.MSG_EXCHANGE_PENDING, model.getConfigId(), 0, cpOrderId));
                    }
                });
    }


}
