/*
 * Builds one recharge page: a recycler whose adapter shows the items list, with a header of radio
 * buttons when a group has several payment channels. bindModels fills items either from the
 * group's own list or through the radio buttons, which swap in the checked channel's list.
 * selectedPayType records the active channel or group code. Google Pay lists are marked with
 * purchases found in the user's local order database.
 */
package com.ixdevex.uplive.profile.edit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.MallOrderModel;
import com.ixdevex.uplive.model.mall.OrderInfo;
import com.ixdevex.uplive.model.mall.RechargeConfigModel;
import com.ixdevex.uplive.model.mall.RechargeConfigModels;
import com.ixdevex.uplive.profile.adapter.RechargeConfigAdapter;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RechargeChannelPage extends BaseHolder {
    //variables
    private List<RechargeConfigModel> items;
    private RecyclerView recycler;
    private View rootView;
    private RadioGroup payTypeGroup;
    private RechargeConfigAdapter adapter;
    /**
     * Holds the group code for a single-channel page, otherwise the tag of the checked radio
     * button. filterForGooglePay reads it, so it has to be set before any filtering.
     */
    private String selectedPayType;
    /**
     * Opened lazily for the session user on the first Google Pay marking and reused afterwards.
     */
    private DbManager dbManager;

    public RechargeChannelPage(BaseController controller) {
        super(controller);
        rootView = LayoutInflater.from(controller.getActivity()).inflate(R.layout.container_recycler, null);
        // Views and the adapter exist as soon as the page is constructed, before bindModels
        // supplies any data.
        bindViews(rootView);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void bindViews(View rootView) {
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        items = new ArrayList<>();
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(controller.getActivity()));
        adapter = new RechargeConfigAdapter(items, controller);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new SpaceItemDecoration(controller.activity.getResources().getDimensionPixelSize(R.dimen.one_dp)));
    }

    /**
     * Bind models.
     *
     * @param channelConfig the channel config.
     */
    public void bindModels(RechargeConfigModels channelConfig) {
        //有多个支付类型时
        if (channelConfig.getChannels() != null && channelConfig.getChannels().size() > 1) {
            // Two or more channels get the radio header; null, empty or single-channel groups use
            // the group code as the map key below.
            addPayTypeChoices(channelConfig.getChannels(), channelConfig.getConfigModels(), channelConfig.getChannelsName());
        } else {
            items.clear();
            // Assigned before filterForGooglePay, which decides from this value whether to mark
            // purchases.
            selectedPayType = channelConfig.getGroupCode();
            items.addAll(filterForGooglePay(channelConfig.getConfigModels().get(channelConfig.getGroupCode())));
            adapter.notifyDataSetChanged();
        }
    }

    private void addPayTypeChoices(List<String> channels, final Map<String, List<RechargeConfigModel>> configModels, Map<String, String> channelsName) {
        View header = LayoutInflater.from(controller.getActivity()).inflate(R.layout.container_pay_type, null);
        payTypeGroup = (RadioGroup) header.findViewById(R.id.group);
        payTypeGroup.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.getScreenWidth(controller.getActivity()), LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int index = 0; index < channels.size(); index++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(controller.getActivity()).inflate(R.layout.container_pay_type_item, null);
            // Buttons are numbered from 1 and labelled with the channel's display name when the
            // name map has one, for example "1. " followed by the first channel's name.
            radioButton.setText(new StringBuilder().append(index + 1).append(". ").append(resolveLabel(channels.get(index), channelsName)).toString());
            // The tag keeps the raw channel code, which the listener uses as the configModels key.
            radioButton.setTag(channels.get(index));
            payTypeGroup.addView(radioButton, AppUtils.getScreenWidth(controller.getActivity()), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // The listener is attached before the first button is checked, so that check fills items
        // with the first channel's list.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton child = (RadioButton) radioGroup.findViewById(checkedId);
                if (child.getTag() != null) {
                    selectedPayType = child.getTag().toString();
                    items.clear();
                    // Lists picked here are added without going through filterForGooglePay;
                    // refreshPurchaseStatus can mark them later.
                    items.addAll(configModels.get(selectedPayType));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        ((RadioButton) payTypeGroup.getChildAt(0)).setChecked(true);
        adapter.setHeaderView(header);
    }

    /**
     * Refresh purchase status.
     */
    protected void refreshPurchaseStatus() {
        // markPurchasedProducts changes the models in the list it is given, so the returned list
        // can be ignored. Nothing is marked unless the selected pay type is Google Pay.
        if (items != null && items.size() != 0) {
            filterForGooglePay(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Get selected pay type.
     *
     * @return the selected pay type
     */
    public String getSelectedPayType() {
        return selectedPayType;
    }

    private String resolveLabel(String label, Map<String, String> channelsName) {
        // Falls back to the raw code when there is no name map or no entry for it.
        if (channelsName == null) {
            return label;
        }
        if (channelsName.containsKey(label)) {
            return channelsName.get(label);
        } else {
            return label;
        }
    }

    private List<RechargeConfigModel> filterForGooglePay(List<RechargeConfigModel> configModel) {
        return selectedPayType.equals(MallOrderModel.PAY_TYPE.GOOGLE_PAY.toString()) ? markPurchasedProducts(configModel) : configModel;
    }

    /**
     * For each stored order, the first item with the same config id gets status 1 and the order
     * attached. For example, an order for product 5 over items with ids 3 and 5 marks the second
     * item. A DbException from the lookup leaves the list unchanged, and the same list is returned
     * either way.
     */
    private List<RechargeConfigModel> markPurchasedProducts(List<RechargeConfigModel> configModel) {
        try {
            if (this.dbManager == null) {
                this.dbManager = UserSession.getDbManager(UserSession.getUserId());
            }
            List<OrderInfo> orderInfos = this.dbManager.findAll(OrderInfo.class);
            if (orderInfos != null && orderInfos.size() > 0) {
                for (OrderInfo orderInfo : orderInfos) {
                    for (int index = 0; index < configModel.size(); index++) {
                        if (orderInfo.getProductId() == configModel.get(index).getConfigId()) {
                            configModel.get(index).setStatus(1);
                            configModel.get(index).setInfo(orderInfo);
                            break;
                        }
                    }
                }
            }
        } catch (DbException ignored) {
        }
        return configModel;
    }
}
