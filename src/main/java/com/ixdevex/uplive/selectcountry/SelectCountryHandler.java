package com.ixdevex.uplive.selectcountry;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventBus;
import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;

/**
 * Controller of the country list. 1001 carries the tapped Country: it is posted on the event bus,
 * where the screen that opened the list takes it, and the list closes.
 */
public class SelectCountryHandler extends BaseController {

    private SelectCountryView countryView;

    public SelectCountryHandler(ActivityContext activityContext, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activityContext, inflater, viewGroup);
        countryView = new SelectCountryView(this, inflater, viewGroup);
        setView(countryView);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                if (msg.obj != null) {
                    countryView.hideSoftKeyboard();
                    EventBus.post(msg.obj);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return countryView;
    }
}
