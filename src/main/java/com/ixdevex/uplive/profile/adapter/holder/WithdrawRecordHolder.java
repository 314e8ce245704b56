/*
 * Fills one withdrawal record row with the amount after its currency symbol, the creation time and
 * a status label chosen from three strings.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.model.mall.WithdrawRecordModel;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;

public class WithdrawRecordHolder extends RecyclerHolder {

    private TextView moneyView;
    private TextView timeView;
    private TextView statusView;

    @Override
    public void setDatas(@NonNull Object object) {
        bind((WithdrawRecordModel) object);
    }

    public WithdrawRecordHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        bindViews(itemView);
    }

    public void bindViews(View view) {
        moneyView = (TextView) view.findViewById(R.id.txtMoney);
        timeView = (TextView) view.findViewById(R.id.txtTime);
        statusView = (TextView) view.findViewById(R.id.txtStatus);
    }

    public void bind(@NonNull WithdrawRecordModel model) {
        moneyView.setText(model.getCurrencySymbol() + " " + AppUtils.formatLong((long) model.getMoney()));
        // The cast to long comes before multiplying by 1000, so an int value such as 1,500,000,000
        // becomes 1,500,000,000,000 instead of overflowing int arithmetic.
        timeView.setText(AppUtils.formatTime((long) model.getCreateTime() * 1000));
        // tradeStatus 3 and 5 each get their own string; every other value, including unknown
        // ones, falls through to withdraw_status_3.
        if(model.getTradeStatus() == 3){
            statusView.setText(manager.getStringById(R.string.withdraw_status_1));
        } else if(model.getTradeStatus() == 5){
            statusView.setText(manager.getStringById(R.string.withdraw_status_2));
        } else {
            statusView.setText(manager.getStringById(R.string.withdraw_status_3));
        }
    }
}
