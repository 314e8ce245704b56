/*
 * Binds one recharge option and, on tap, hands it to the controller either as a retry or as a new
 * purchase. bindData picks the big or small icon by the model's type and sets a price or a receive
 * label by its status. It also stores the model as the row tag that onClick reads back. A model
 * with status 1 and non-null info is sent as MSG_PAY_RETRY. Every other tap logs a buy-click event
 * with the user's gender and sends message 10023.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.RechargeConfigModel;
import com.ixdevex.uplive.profile.withdraw.RechargePresenter;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RechargeConfigHolder extends RecyclerHolder implements View.OnClickListener {

    private SimpleDraweeView diamondIcon;
    private SimpleDraweeView diamondBigIcon;

    private TextView countText;
    private TextView priceText;
    private TextView desText;


    @Override
    public void setDatas(@NonNull Object t) {
        bindData((RechargeConfigModel) t);
    }


    public RechargeConfigHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        initViews(itemView);
    }


    public void initViews(View view) {
        diamondIcon = (SimpleDraweeView) view.findViewById(R.id.ivDiamond);
        diamondBigIcon = (SimpleDraweeView) view.findViewById(R.id.ivDiamondBig);
        countText = (TextView) view.findViewById(R.id.txtCount);
        priceText = (TextView) view.findViewById(R.id.txtPrice);
        desText = (TextView) view.findViewById(R.id.txtDes);

        view.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(manager.getActivity()), RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(this);
    }


    public void bindData(@NonNull RechargeConfigModel model) {
        // Type 1 shows the big icon and makes desText visible without setting its text, so the
        // line shows whatever text it already holds.
        if (model.getType() == 1) {
            diamondBigIcon.setImageURI(Uri.parse(model.getIcon()));
            desText.setVisibility(View.VISIBLE);

            diamondBigIcon.setVisibility(View.VISIBLE);
            diamondIcon.setVisibility(View.GONE);
        } else {
            diamondIcon.setImageURI(Uri.parse(model.getIcon()));
            diamondBigIcon.setVisibility(View.GONE);
            diamondIcon.setVisibility(View.VISIBLE);
            // Other types show the small icon, and the description line only when the description
            // is non-empty.
            if (TextUtils.isEmpty(model.getDescription())) {
                desText.setVisibility(View.GONE);
            } else {
                desText.setText(model.getDescription());
                desText.setVisibility(View.VISIBLE);
            }
        }
        countText.setText(String.valueOf(model.getAmount()));
        // Status 0 shows the currency symbol, a space and the money cast to long, so a fractional
        // amount such as 12.9 becomes 12 before formatLong.
        if (model.getStatus() == 0) {
            priceText.setText(model.getCurrencySymbol() + " " + AppUtils.formatLong((long) model.getMoney()));
        } else {
            // Any non-zero status shows the pay_diamond_receive label in place of a price.
            priceText.setText(R.string.pay_diamond_receive);
        }
        itemView.setTag(model);
    }

    @Override
    public void onClick(View v) {
        RechargeConfigModel model = ((RechargeConfigModel) v.getTag());
        // A retry needs both status 1 and non-null info; status 1 without info falls through to a
        // new purchase.
        if (model.getStatus() == 1 && model.getInfo() != null) {
            manager.sendMessage(manager.obtainMessage(RechargePresenter.MSG_PAY_RETRY, model));
        } else {
            // Gender 2 is logged as "female" and any other value as "male".
            postEventWithExtra("my_diamond_buy_click", UserSession.getGender() == 2 ? "female" : "male");
            // Message 10023 carries the model as obj, the same payload as the retry path.
            manager.sendMessage(manager.obtainMessage(10023, model));
        }
    }
}
