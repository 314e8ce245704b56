/*
 * Drives a user search-and-follow screen by routing Handler messages between one SearchFragment
 * and two presenters. The SearchFragment is both the controller's view and its list adapter.
 * Search requests (102, 10080) go to RecommendPresenter.searchUsers, and messages 10081 to 10083
 * stop the refresh spinner and then either add users to the page or show an error. Follow and
 * unfollow requests (10019, 10022) store the tapped row position in focusPosition before calling
 * ProfilePresenter. The matching OK message later reads that position to update the row, so
 * replies must come back in request order.
 */
package com.ixdevex.uplive.main.focus;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventBus;
import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.main.live.SearchFragment;
import com.ixdevex.uplive.main.recommend.RecommendPresenter;
import com.ixdevex.uplive.model.profile.FocusEvent;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class FocusHandler extends BaseController {

    private SearchFragment searchPage;
    private RecommendPresenter recommendPresenter;
    private ProfilePresenter profilePresenter;
    /**
     * Row position of the most recent follow or unfollow request, read when the OK reply arrives;
     * a second request sent before the first reply overwrites it.
     */
    private int focusPosition;

    public FocusHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        // The same SearchFragment instance is set as the view here and returned by getAdapter, so
        // view and list state live in one object.
        searchPage = new SearchFragment(this, inflater, parent);
        setView(searchPage);
        recommendPresenter = new RecommendPresenter(this);
        profilePresenter = new ProfilePresenter(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // arg1 is passed through to searchUsers, while 10080 always passes 1.
            case 102:
                // The refresh spinner started here is cleared by each of 10081, 10082 and 10083.
                searchPage.setRefreshing(true);
                recommendPresenter.searchUsers((String) msg.obj, msg.arg1);
                break;

            // user events
            case 10019:
                showLoading();
                focusPosition = msg.arg1;
                // msg.obj must be a Long user id; any other type makes the cast throw
                // ClassCastException.
                profilePresenter.followUser((Long) msg.obj);
                break;
            case ProfilePresenter.FOLLOW_OK:
                hideLoading();
                showToast(R.string.live_attention_success);
                EventBus.post(new FocusEvent());
                // Marks the row at the stored focusPosition as followed, after the FocusEvent has
                // been posted.
                searchPage.updateFollowState(focusPosition,true);
                break;
            case ProfilePresenter.FOLLOW_FAILED:
                hideLoading();
                showToast(R.string.live_attention_failure);
                // On failure only the loading indicator and toast change; the row's follow state
                // is left as it was.
                break;
            case 10022:
                showLoading();
                focusPosition = msg.arg1;
                profilePresenter.unfollowUser((Long) msg.obj);
                break;
            case ProfilePresenter.UNFOLLOW_OK:
                hideLoading();
                showToast(R.string.live_remove_attention_success);
                EventBus.post(new FocusEvent());
                searchPage.updateFollowState(focusPosition,false);
                break;
            case ProfilePresenter.UNFOLLOW_FAILED:
                hideLoading();
                showToast(R.string.live_remove_attention_failure);
                break;

            case 10080:
                // Unlike 102, this path shows the loading dialog rather than the refresh spinner,
                // but the result codes clear both either way.
                showLoading();
                recommendPresenter.searchUsers((String) msg.obj,1);
                break;
            case 10081:
                hideLoading();
                searchPage.setRefreshing(false);
                // msg.obj is passed on as a raw List to appendUsers.
                searchPage.appendUsers((List) msg.obj);
                break;

            case 10082:
                hideLoading();
                searchPage.setRefreshing(false);
                // 10082 and 10083 differ only in the flag passed to showLoadError: false here,
                // true there.
                searchPage.showLoadError(false);
                break;

            case 10083:
                hideLoading();
                searchPage.setRefreshing(false);
                searchPage.showLoadError(true);
                break;

            // Unknown codes are ignored.
            default:
                break;
        }
    }


    @Override
    public ListAdapter getAdapter() {
        // Returns the search page itself, which doubles as the adapter.
        return searchPage;
    }

}
