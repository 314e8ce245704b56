/*
 * Sends the profile screens' requests through four services built from the controller's activity,
 * and turns each answer into a message code for the controller. Profile and list answers travel as
 * the message obj, while follow, unfollow, report and forbid send only a success or failure code.
 * List answers pass through postRows, which also sets arg1 from the load-more flag. Network errors
 * share the netError callback, except in follow and unfollow, which map them to their own failure
 * codes.
 */
package com.ixdevex.uplive.profile.withdraw;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.init.api.request.RequestSender;
import com.ixdevex.uplive.init.api.request.RequestSenderImpl;
import com.ixdevex.uplive.init.user.service.ProfileSetRequest;
import com.ixdevex.uplive.live.service.RoomService;
import com.ixdevex.uplive.live.service.RoomServiceImpl;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.LiveAttentionResponse;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.profile.api.MallApi;
import com.ixdevex.uplive.profile.api.MallApiImpl;
import com.ixdevex.uplive.proto.FollowFansList;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.FollowUserList;
import com.ixdevex.uplive.proto.FollowUserUnfollow;
import com.ixdevex.uplive.proto.MallContributionRank;
import com.ixdevex.uplive.proto.ProfileGet;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ReportAdd;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAdminDisabledAnchor;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * Profile requests of the profile screens: the answers go to the controller as message codes.
 * A network failure is 10000.
 */
public class ProfilePresenter extends BasePresenter {

    /**
     * Each failure code is its success code plus one: 10020 and 10021, 10023 and 10024, 10027 and
     * 10028, 1036 and 1037.
     */
    public static final int PROFILE_UPDATED = 10013;
    public static final int PROFILE_LOADED = 10015;
    public static final int RANK_LOADED = 10017;
    public static final int USERS_LOADED = 10018;
    public static final int FOLLOW_OK = 10020;
    public static final int FOLLOW_FAILED = 10021;
    public static final int UNFOLLOW_OK = 10023;
    public static final int UNFOLLOW_FAILED = 10024;
    public static final int REPORT_OK = 10027;
    public static final int REPORT_FAILED = 10028;
    public static final int FORBID_OK = 1036;
    public static final int FORBID_FAILED = 1037;

    private RequestSender requester;
    private ProfileSetRequest profileSetRequest;
    private MallApi mallApi;
    private RoomService roomService;

    /**
     * Shared by every request except follow and unfollow, so a failed network call from any of
     * them reaches the controller as the same 10000.
     */
    private ErrorCallback netError = new ErrorCallback() {
        @Override
        public void onError(Object error) {
            sendEmptyMessage(10000);
        }
    };

    /**
     * All four services are built once here and reused by every request this presenter makes.
     */
    public ProfilePresenter(BaseController controller) {
        super(controller);
        requester = new RequestSenderImpl(controller.activity);
        profileSetRequest = new ProfileSetRequest(controller.activity);
        mallApi = new MallApiImpl(controller.activity);
        roomService = new RoomServiceImpl(controller.activity);
    }

    /**
     * Sets the fields of the request on the own profile; 10013 carries the answer (its code tells
     * whether it was taken).
     */
    public void updateProfile(ProfileSet.Request request) {
        // The raw ResponseBaseModel goes on whatever its code, so the controller must check it.
        // Only a network failure becomes 10000.
        profileSetRequest.send(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel model) {
                sendMessageObject(PROFILE_UPDATED, model);
            }
        }, netError);
    }

    /**
     * 10015 with the user's ProfileModel.
     */
    public void getProfile(long uid) {
        requester.getProfile(ProfileGet.Request.newBuilder().setUid(uid).build(), new ResponseCallback<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel model) {
                // A null or non-success answer also becomes 10000, so the controller cannot tell a
                // refusal from a network failure.
                if (model != null && model.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    sendMessageObject(PROFILE_LOADED, model);
                } else {
                    sendEmptyMessage(10000);
                }
            }
        }, netError);
    }

    /**
     * 10020 once followed, else 10021.
     */
    public void followUser(long uid) {
        requester.follow(FollowUserAdd.Request.newBuilder().setFuid(uid).build(), new ResponseCallback<LiveAttentionResponse>() {
            @Override
            public void onResponse(LiveAttentionResponse response) {
                // isSuccess treats a null response as failure, so that case also gives 10021.
                sendEmptyMessage(isSuccess(response) ? FOLLOW_OK : FOLLOW_FAILED);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                // Here a network error gives 10021 rather than 10000, so the controller hears one
                // failure code for both cases.
                sendEmptyMessage(FOLLOW_FAILED);
            }
        });
    }

    /**
     * 10023 once unfollowed, else 10024.
     */
    public void unfollowUser(long uid) {
        requester.unfollow(FollowUserUnfollow.Request.newBuilder().setFuid(uid).build(), new ResponseCallback<LiveAttentionResponse>() {
            @Override
            public void onResponse(LiveAttentionResponse response) {
                // As with follow, a null answer and a network error (below) both give 10024.
                sendEmptyMessage(isSuccess(response) ? UNFOLLOW_OK : UNFOLLOW_FAILED);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(UNFOLLOW_FAILED);
            }
        });
    }

    /**
     * A page of the user's fans: 10018 with the rows (null when there are none), arg1 1 when
     * loadMore.
     */
    public void loadFans(int page, long uid, boolean loadMore) {
        requester.getFansList(FollowFansList.Request.newBuilder().setUid(uid).setPageNo(page).build(), usersCallback(loadMore), netError);
    }

    /**
     * A page of the users the user follows, answered as loadFans.
     */
    public void loadFollowing(int page, long uid, boolean loadMore) {
        requester.getFollowList(FollowUserList.Request.newBuilder().setUid(uid).setPageNo(page).build(), usersCallback(loadMore), netError);
    }

    /**
     * A fresh callback per request makes each answer carry the loadMore flag of the request that
     * asked for it. Fans and following share this callback and so share the code 10018.
     */
    private ResponseCallback<List<FollowUserModel>> usersCallback(final boolean loadMore) {
        return new ResponseCallback<List<FollowUserModel>>() {
            @Override
            public void onResponse(List<FollowUserModel> users) {
                postRows(USERS_LOADED, users, loadMore);
            }
        };
    }

    /**
     * A page of who gave the user most coins: 10017 with the rows (null when there are none),
     * arg1 1 when loadMore.
     */
    public void loadContributionRank(int page, long uid, final boolean loadMore) {
        mallApi.getContributionRank(MallContributionRank.Request.newBuilder().setUid(uid).setPageNo(page).build(),
                new ResponseCallback<List<ContributionRankModel>>() {
                    @Override
                    public void onResponse(List<ContributionRankModel> rows) {
                        postRows(RANK_LOADED, rows, loadMore);
                    }
                }, netError);
    }

    /**
     * A null list is a failed request (10000); an empty one is posted as null.
     */
    private void postRows(int what, List<?> rows, boolean loadMore) {
        if (rows == null) {
            sendEmptyMessage(10000);
            return;
        }
        // Example: a load-more answer of 20 rows gives what 10018, arg1 1, arg2 0 and obj the
        // list; an empty first page gives arg1 0 and obj null. The message is built on the
        // controller directly so that arg1 can be set.
        controller.sendMessage(controller.obtainMessage(what, loadMore ? 1 : 0, 0, rows.isEmpty() ? null : rows));
    }

    /**
     * Reports the user: 10027 when taken, else 10028.
     */
    public void report(long uid) {
        // The reason sent is the profile_report string resource, resolved in the app's current
        // language.
        ReportAdd.Request request = ReportAdd.Request.newBuilder().setAccusedId(uid)
                .setReason(controller.getStringById(R.string.profile_report)).build();
        profileSetRequest.report(request, new ResponseCallback<ResultResponse.Code>() {
            @Override
            public void onResponse(ResultResponse.Code code) {
                // Only SC_SUCCESS counts. Any other code, null included, gives 10028, while a
                // network failure gives 10000.
                sendEmptyMessage(code == ResultResponse.Code.SC_SUCCESS ? REPORT_OK : REPORT_FAILED);
            }
        }, netError);
    }

    /**
     * An admin forbids the user to go live: 1036 when done, else 1037.
     */
    public void forbid(long uid) {
        roomService.disableAnchor(RoomAdminDisabledAnchor.Request.newBuilder().setUid(uid).build(), new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel response) {
                // A null or non-success response gives 1037; a network failure still gives 10000
                // through netError.
                sendEmptyMessage(isSuccess(response) ? FORBID_OK : FORBID_FAILED);
            }
        }, netError);
    }

    /**
     * Null counts as failure, so the callbacks above need no null check of their own.
     */
    private static boolean isSuccess(ResponseBaseModel response) {
        return response != null && response.getCode() == ResultResponse.Code.SC_SUCCESS;
    }
}
