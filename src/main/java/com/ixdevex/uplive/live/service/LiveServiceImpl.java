/*
 * Sends each LiveService request to its own ApiUrls address through the helpers inherited from
 * ApiRequest, picking post, postModel or postList per call to shape the answer the interface
 * declares. Only getSensitiveWords does work of its own: it reads the raw JSON answer, writes the
 * received words into the signed-in user's xUtils database and records the list's time in shared
 * preferences, then hands the caller a ResponseBaseModel. The class keeps no state of its own, and
 * each call stands alone.
 */
package com.ixdevex.uplive.live.service;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.log.Logger;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.api.request.ApiRequest;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.GiftListResponse;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListModels;
import com.ixdevex.uplive.model.live.LiveSensitiveWord;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.ShareActivityResponse;
import com.ixdevex.uplive.proto.ActivityShareDiamond;
import com.ixdevex.uplive.proto.CountryLiveList;
import com.ixdevex.uplive.proto.FeedFollowList;
import com.ixdevex.uplive.proto.FeedHotList;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.MallGiftSendResult;
import com.ixdevex.uplive.proto.SensitiveWordsList;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.List;

public class LiveServiceImpl extends ApiRequest implements LiveService {

    public LiveServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void share(LiveShare.Request request, ResponseCallback<LiveShareResponse> callback, ErrorCallback error) {
        // Uses postModel, like the other calls whose interface comment promises null on failure
        // (getHotFeed, quitRoom, getRoomDisabled), rather than post.
        postModel(ApiUrls.getLiveShareUrl(), request, LiveShareResponse.class, callback, error);
    }

    @Override
    public void getSensitiveWords(final SensitiveWordsList.Request request, final ResponseCallback<ResponseBaseModel> callback,
                                  ErrorCallback error) {
        // The raw JSONObject is requested instead of a model so that the words array and lastTime
        // can be read before conversion; the caller's error callback goes to postJson unwrapped.
        postJson(ApiUrls.getSensitiveWordsUrl(), request, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // On an unsuccessful answer the database and preferences are left untouched, but
                // the caller still gets the converted answer below.
                if (isSuccess(json)) {
                    try {
                        DbManager db = UserSession.getDbManager(UserSession.getUserId());
                        // Without a database for the signed-in user the sync is abandoned through
                        // the catch below, so the stored update time is not written either.
                        if (db == null) {
                            throw new DbException("no database");
                        }
                        // A lastTime of 0 asks for the full list, so the old words are cleared
                        // first and the table then holds exactly this answer; with a later time
                        // the answer's words are added to those already stored.
                        if (request.getLastTime() == 0) {
                            db.delete(LiveSensitiveWord.class);
                        }
                        JSONArray words = json.getJSONArray("words");
                        // A missing words array counts as empty. Each word is saved as its own
                        // row, so a DbException midway leaves the earlier words saved but skips
                        // storing the time below.
                        for (int i = 0; words != null && i < words.size(); i++) {
                            LiveSensitiveWord word = new LiveSensitiveWord();
                            word.setWord(words.getString(i));
                            db.save(word);
                        }
                        // Mode 0 is MODE_PRIVATE; getLongValue gives 0 when the answer has no
                        // lastTime.
                        context.getSharedPreferences("senstiveword", 0).edit()
                                .putLong("updateTime", json.getLongValue("lastTime")).apply();
                    } catch (DbException e) {
                        Logger.logException(e);
                    }
                }
                // Reached after success, failure and caught database errors alike, so the caller
                // hears back once for every answer that arrives.
                callback.onResponse(json.toJavaObject(ResponseBaseModel.class));
            }
        }, error);
    }

    @Override
    public void shareActivityDiamond(ActivityShareDiamond.Request request, ResponseCallback<ShareActivityResponse> callback, ErrorCallback error) {
        post(ApiUrls.getShareDiamondUrl(), request, ShareActivityResponse.class, callback, error);
    }

    @Override
    public void getHotFeed(FeedHotList.Request request, ResponseCallback<LiveListModels> callback, ErrorCallback error) {
        postModel(ApiUrls.getHotFeedUrl(), request, LiveListModels.class, callback, error);
    }

    @Override
    public void getFollowFeed(FeedFollowList.Request request, ResponseCallback<List<LiveListModel>> callback, ErrorCallback error) {
        postList(ApiUrls.getFollowFeedUrl(), request, "liveListModels", LiveListModel.class, callback, error);
    }

    @Override
    public void getCountryLive(CountryLiveList.Request request, ResponseCallback<List<LiveListModel>> callback, ErrorCallback error) {
        postList(ApiUrls.getCountryLiveUrl(), request, "liveListModels", LiveListModel.class, callback, error);
    }

    @Override
    public void getGiftList(ResponseCallback<GiftListResponse> callback, ErrorCallback error) {
        // The gift list takes no parameters, so a null body is sent.
        post(ApiUrls.getGiftListUrl(), null, GiftListResponse.class, callback, error);
    }

    @Override
    public void sendGift(MallGiftSend.Request request, ResponseCallback<LiveGiftRequest.Response> callback, ErrorCallback error) {
        post(ApiUrls.getGiftSendUrl(), request, LiveGiftRequest.Response.class, callback, error);
    }

    @Override
    public void getGiftSendResult(MallGiftSendResult.Request request, ResponseCallback<LiveGiftRequest.Response> callback, ErrorCallback error) {
        // sendGift and getGiftSendResult share a response type, so a fresh send and a later lookup
        // of the same transaction are handled the same way.
        post(ApiUrls.getGiftSendResultUrl(), request, LiveGiftRequest.Response.class, callback, error);
    }
}
