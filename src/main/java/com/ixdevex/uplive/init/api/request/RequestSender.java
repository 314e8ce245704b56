package com.ixdevex.uplive.init.api.request;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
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

/**
 * Account requests: sign-in, SMS codes, phone binding, profiles and follows.
 */
public interface RequestSender {

    /** Login with the stored uid and password; the answer carries the new session. */
    void login(UserLogin.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error);

    void sendSmsCode(SmsSendCode.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    /** Whether a phone or third-party id is bound to an account yet (SC_THIRD_PARTY_ALREADY_BIND). */
    void thirdPartyCheck(ThirdPartyCheck.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    /** Sign-in (and sign-up) with a phone and SMS code or a third-party id; carries the new session. */
    void thirdCheckRegister(ThirdCheckRegister.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error);

    void bindMobile(BindMobilephone.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    void getProfile(ProfileGet.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error);

    /** The profile as shown in a live room. */
    void getChatRoomProfile(ProfileGet.Request request, ResponseCallback<ProfileModel> callback, ErrorCallback error);

    void follow(FollowUserAdd.Request request, ResponseCallback<LiveAttentionResponse> callback, ErrorCallback error);

    void unfollow(FollowUserUnfollow.Request request, ResponseCallback<LiveAttentionResponse> callback, ErrorCallback error);

    /** Users that the user follows; null on failure. */
    void getFollowList(FollowUserList.Request request, ResponseCallback<List<FollowUserModel>> callback, ErrorCallback error);

    /** Users that follow the user; null on failure. */
    void getFansList(FollowFansList.Request request, ResponseCallback<List<FollowUserModel>> callback, ErrorCallback error);

    /** Users found by nickname, Uplive code or id; null on failure. */
    void searchUser(SearchUser.Request request, ResponseCallback<List<FollowUserModel>> callback, ErrorCallback error);
}
