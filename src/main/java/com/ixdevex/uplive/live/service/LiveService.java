package com.ixdevex.uplive.live.service;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.GiftListResponse;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListModels;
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

import java.util.List;

/**
 * Live requests: feeds, sharing, gifts and the sensitive words.
 */
public interface LiveService {

    /** What to share for a room; null on failure. */
    void share(LiveShare.Request request, ResponseCallback<LiveShareResponse> callback, ErrorCallback error);

    /**
     * Syncs the sensitive words newer than request.lastTime into the database (all of them again
     * when it is 0) and stores the time of the list in the "senstiveword" preferences.
     */
    void getSensitiveWords(SensitiveWordsList.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    /** The diamonds granted for sharing a live show. */
    void shareActivityDiamond(ActivityShareDiamond.Request request, ResponseCallback<ShareActivityResponse> callback, ErrorCallback error);

    /** Live rooms by popularity and the banners; null on failure. */
    void getHotFeed(FeedHotList.Request request, ResponseCallback<LiveListModels> callback, ErrorCallback error);

    /** Live rooms of the users the user follows; null on failure. */
    void getFollowFeed(FeedFollowList.Request request, ResponseCallback<List<LiveListModel>> callback, ErrorCallback error);

    /** Live rooms of anchors of a country; null on failure. */
    void getCountryLive(CountryLiveList.Request request, ResponseCallback<List<LiveListModel>> callback, ErrorCallback error);

    void getGiftList(ResponseCallback<GiftListResponse> callback, ErrorCallback error);

    /** Buys one gift (or danmu, translation, catch) for the room's anchor or rid. */
    void sendGift(MallGiftSend.Request request, ResponseCallback<LiveGiftRequest.Response> callback, ErrorCallback error);

    /** The answer of an earlier send of the transaction. */
    void getGiftSendResult(MallGiftSendResult.Request request, ResponseCallback<LiveGiftRequest.Response> callback, ErrorCallback error);
}
