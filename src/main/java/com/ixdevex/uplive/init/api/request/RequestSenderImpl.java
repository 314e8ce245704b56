/*
 * Sends each account request through the shared ApiRequest helpers, with a URL from ApiUrls.
 * Answers that carry their own result code use post, which hands the model back whatever the code,
 * so the caller reads getCode(). The three list calls use postList under the key "list". The
 * session fields and the handling of a login on another device come from postJson, before any
 * callback here runs.
 */
package com.ixdevex.uplive.init.api.request;

import android.content.Context;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.LiveAttentionResponse;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.BindMobilephone;
import com.ixdevex.uplive.proto.FollowFansList;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.FollowUserList;
import com.ixdevex.uplive.proto.FollowUserUnfollow;
import com.ixdevex.uplive.proto.ProfileGet;
import com.ixdevex.uplive.proto.SearchUser;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.ThirdPartyCheck;
import com.ixdevex.uplive.proto.UserLogin;

import java.util.List;

public class RequestSenderImpl extends ApiRequest implements RequestSender {

    /**
     * The context is used only when an answer reports a login on another device, to start the
     * splash screen.
     */
    public RequestSenderImpl(Context context) {
        super(context);
    }

    @Override
    public void login(UserLogin.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error) {
        // The model comes back for any result code, so the caller tells a refused login from a
        // success by getCode(). It is null only when the answer parsed to no object.
        post(ApiUrls.getLoginUrl(), request, ProfileModel.class, callback, error);
    }

    @Override
    public void sendSmsCode(SmsSendCode.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        post(ApiUrls.getSmsCodeUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void thirdPartyCheck(ThirdPartyCheck.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        // The code itself is the answer: SC_THIRD_PARTY_ALREADY_BIND and SC_SUCCESS both have to
        // reach the caller. That is why post is used here; postModel would turn the bound case
        // into null.
        post(ApiUrls.getThirdPartyCheckUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void thirdCheckRegister(ThirdCheckRegister.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error) {
        // A banned account arrives as a model with SC_ACCOUTN_USER_FORBIDDEN, not as null, so the
        // caller can tell it apart from a failed sign-in.
        post(ApiUrls.getThirdCheckRegisterUrl(), request, ProfileModel.class, callback, error);
    }

    @Override
    public void bindMobile(BindMobilephone.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        post(ApiUrls.getBindMobileUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void getProfile(ProfileGet.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error) {
        post(ApiUrls.getProfileUrl(), request, ProfileModel.class, callback, error);
    }

    @Override
    public void getChatRoomProfile(ProfileGet.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error) {
        // Same request type as getProfile; only the URL differs.
        post(ApiUrls.getChatRoomProfileUrl(), request, ProfileModel.class, callback, error);
    }

    @Override
    public void follow(FollowUserAdd.Request request, ResponseCallback<LiveAttentionResponse> callback, ErrorCallback error) {
        // The follow state comes back with its code, and the caller checks it.
        post(ApiUrls.getFollowAddUrl(), request, LiveAttentionResponse.class, callback, error);
    }

    @Override
    public void unfollow(FollowUserUnfollow.Request request, ResponseCallback<LiveAttentionResponse> callback, ErrorCallback error) {
        post(ApiUrls.getUnfollowUrl(), request, LiveAttentionResponse.class, callback, error);
    }

    @Override
    public void getFollowList(FollowUserList.Request request, ResponseCallback<List<FollowUserModel>> callback, ErrorCallback error) {
        // On any code other than SC_SUCCESS the callback gets null. A success answer without a
        // "list" key gives an empty list, so null always means failure.
        postList(ApiUrls.getFollowListUrl(), request, "list", FollowUserModel.class, callback, error);
    }

    @Override
    public void getFansList(FollowFansList.Request request, ResponseCallback<List<FollowUserModel>> callback, ErrorCallback error) {
        postList(ApiUrls.getFansListUrl(), request, "list", FollowUserModel.class, callback, error);
    }

    @Override
    public void searchUser(SearchUser.Request request, ResponseCallback<List<FollowUserModel>> callback, ErrorCallback error) {
        // Same list handling as the follow and fan lists.
        postList(ApiUrls.getSearchUserUrl(), request, "list", FollowUserModel.class, callback, error);
    }
}
