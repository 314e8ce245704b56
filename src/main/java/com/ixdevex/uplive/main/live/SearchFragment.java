/*
 * Lets the user search for other users by text and shows the results in a paged list with follow
 * states. The text watcher keeps the current query, with backslashes stripped, in the search
 * button's tag. doSearch reads that tag, resets to page 1 and sends the query to the controller as
 * message 10080; scrolling to the end of a long list sends message 102 with the next page index.
 * The controller's replies come back through setRefreshing, appendUsers, showLoadError and
 * updateFollowState. The swipe layout stays disabled except while a next page is loading, when it
 * serves as the spinner.
 */
package com.ixdevex.uplive.main.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ErrorView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.main.adapter.FollowListAdapter;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.widget.SpaceItemDecoration;
import com.ixdevex.uplive.widget.VSwipRefreshLayout;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseView implements View.OnClickListener {

    private ToolbarHelper toolbarHelper;
    private ErrorView emptyViewHelper;
    private VSwipRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView searchButton;

    private FollowListAdapter userListAdapter;
    private List<FollowUserModel> userList;

    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Updated on every scroll from the layout manager. It is read when scrolling stops to tell
     * whether the last row is on screen.
     */
    private int lastVisiblePosition;

    /**
     * The next page to request. doSearch sets it to 1, and it goes up by one only when a page
     * returns results.
     */
    private int pageIndex = 1;

    public SearchFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.activity_search, inflater, container);
    }

    @Override
    public void initViews() {
        toolbarHelper = new ToolbarHelper(rootView, controller.activity);
        emptyViewHelper = new ErrorView(rootView, controller);


        refreshLayout = (VSwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getColorById(R.color.colorPrimary));
        // Disabled so the user cannot pull to refresh; it is enabled only while a next page loads.
        refreshLayout.setEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerCommon);
        searchInput = (EditText) rootView.findViewById(R.id.editSearch);
        clearButton = (ImageView) rootView.findViewById(R.id.ivCancel);
        searchButton = (TextView) rootView.findViewById(R.id.search);

        emptyViewHelper.setEmptyImage(R.mipmap.error_empty_search).setEmptyDescRes(R.string.search_empty).setActionView(refreshLayout).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.one_dp)));


        setupSearchInput();
        setupRecycler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCancel:
                searchInput.setText("");
                break;
            case R.id.search:
                doSearch();
                break;
            default:
                break;
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page is requested only when scrolling stops with the last row visible, the
            // list holds more than 15 rows, and no load is in progress. A first page of 15 rows or
            // fewer therefore never triggers paging.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisiblePosition + 1 == userListAdapter.getItemCount() &&
                    userListAdapter.getItemCount() > 15 &&
                    !loading) {
                refreshLayout.setEnabled(true);
                controller.sendMessage(controller.obtainMessage(102, pageIndex, 0, searchButton.getTag()));
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Set from setRefreshing, so the scroll listener skips a new page request while one is already
     * running.
     */
    private boolean loading;

    public void setRefreshing(final boolean refreshing) {
        loading = refreshing;
        // The spinner change is posted to the view's queue, so it runs on the UI thread after any
        // pending layout.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void appendUsers(List<FollowUserModel> list) {
        refreshLayout.setEnabled(false);
        // An empty page shows the empty view only when nothing is listed yet. If rows are already
        // shown, they are left as they are and pageIndex does not change.
        if (list.size() == 0) {
            if (userList.size() == 0) {
                emptyViewHelper.showEmpty();
            }
        } else {
            pageIndex++;
            userList.addAll(list);
            userListAdapter.notifyDataSetChanged();
        }
    }

    public void updateFollowState(int position, boolean follow) {
        // Positions outside the list are ignored. Following turns 0 into 1 and any other value
        // into 3; unfollowing turns 1 into 0 and 3 into 2, leaving other values unchanged.
        if (userList.size() > position) {
            int currentState = userList.get(position).getFollowType();
            if (follow) {
                if (currentState == 0) {
                    userList.get(position).setFollowType(1);
                } else {
                    userList.get(position).setFollowType(3);
                }
            } else {
                if (currentState == 1) {
                    userList.get(position).setFollowType(0);
                } else if (currentState == 3) {
                    userList.get(position).setFollowType(2);
                }
            }
            userListAdapter.notifyItem(userList.get(position), position);
        }
    }

    public void showLoadError(boolean isError) {
        refreshLayout.setEnabled(false);
        // With no rows, the failure fills the page through the error or empty view. With rows
        // already shown, only a snackbar appears, so the list stays visible.
        if (userList.size() == 0) {
            if (isError) {
                emptyViewHelper.showError();
            } else {
                emptyViewHelper.showEmpty();
            }
        } else {
            if (isError) {
                showLongSnackbarRes(R.string.net_error);
            } else {
                showLongSnackbarRes(R.string.load_more_no);
            }
        }
    }

    private void setupSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            private String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLayout.setEnabled(false);

                // A changed query drops the old results and hides any empty or error view.
                if (!lastText.equals(s.toString())) {
                    lastText = s.toString();
                    userList.clear();
                    userListAdapter.notifyDataSetChanged();
                    emptyViewHelper.showContent();
                }

                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                userList.clear();
                userListAdapter.notifyDataSetChanged();
                // The listener is removed while the backslashes are stripped, so setText does not
                // re-enter this method. For example, typing a\b leaves ab.
                if(s.toString().contains("\\")){
                    searchInput.removeTextChangedListener(this);
                    searchInput.setText(s.toString().replace("\\",""));
                    searchInput.addTextChangedListener(this);
                }
                // Both doSearch and the next-page request read the query from this tag, which is
                // set after any cleanup.
                searchButton.setTag(searchInput.getText().toString());
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputManager = (InputMethodManager) v
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(),
                                0);
                    }
                    doSearch();
                }
                // Returning false lets the Enter key event continue to the field's default
                // handling after the search starts.
                return false;
            }
        });
    }

    private void setupRecycler() {
        userList = new ArrayList<>();

        layoutManager = new WrapContentLinearLayoutManager(controller.activity);
        recyclerView.setLayoutManager(layoutManager);
        userListAdapter = new FollowListAdapter(userList,controller);
        recyclerView.setAdapter(userListAdapter);
    }

    private void doSearch() {

        postEventKey("search_click");

        pageIndex = 1;
        userList.clear();
        userListAdapter.notifyDataSetChanged();
        emptyViewHelper.showContent();

        String searchText = (String) searchButton.getTag();
        // A blank or whitespace-only query shows a hint and sends nothing, but the list has
        // already been cleared.
        if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchText.trim())) {
            showLongSnackbarRes(R.string.search_error);
        } else {
            controller.sendMessage(controller.obtainMessage(10080, searchText));
        }
    }
}
