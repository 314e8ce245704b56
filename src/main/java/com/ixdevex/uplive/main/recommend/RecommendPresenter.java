/*
 * Builds a protobuf search request from the keyword and page number, sends it through a request
 * sender made from the controller's activity, and reports the outcome to the controller as a
 * message code. The list from the success callback is sorted into three cases, and the error
 * callback sends the failure code.
 */
package com.ixdevex.uplive.main.recommend;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.init.api.request.RequestSender;
import com.ixdevex.uplive.init.api.request.RequestSenderImpl;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.proto.SearchUser;

import java.util.List;

/**
 * Searches users by a keyword (nickname, Uplive code or id), one page at a time. Answers 10081
 * (obj: the users of the page), 10082 (the page is empty) or 10083 (the search failed).
 */
public class RecommendPresenter extends BasePresenter {
    private RequestSender requestSender;

    public RecommendPresenter(BaseController controller) {
        super(controller);
        // The sender is built once per presenter from the controller's activity field, so that
        // field is read at construction time.
        requestSender = new RequestSenderImpl(controller.activity);
    }

    public void searchUsers(String keyword, int page) {
        SearchUser.Request request = SearchUser.Request.newBuilder().setKeyword(keyword).setPageNo(page).build();
        requestSender.searchUser(request, new ResponseCallback<List<FollowUserModel>>() {
            @Override
            public void onResponse(List<FollowUserModel> users) {
                // A null list is reported with the same code as a request error (10083), so the
                // controller cannot tell them apart; only a non-null empty list gives 10082.
                if (users == null) {
                    sendEmptyMessage(10083);
                } else if (users.isEmpty()) {
                    sendEmptyMessage(10082);
                } else {
                    sendMessageObject(10081, users);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(10083);
            }
        });
    }
}
