package com.ixdevex.uplive.model.live;

import java.util.List;

/**
 * One page of the live feed: the rooms and the banners shown above them.
 */
public class LiveListModels {
    private List<LiveListModel> liveListModels;
    private List<BannerModel> bannerModels;

    public LiveListModels() {
    }

    public List<LiveListModel> getLiveListModels() {
        return liveListModels;
    }

    public void setLiveListModels(List<LiveListModel> liveListModels) {
        this.liveListModels = liveListModels;
    }

    public List<BannerModel> getBannerModels() {
        return bannerModels;
    }

    public void setBannerModels(List<BannerModel> bannerModels) {
        this.bannerModels = bannerModels;
    }
}
