package com.ixdevex.uplive.model.mall;

import com.ixdevex.uplive.model.user.ProfileModel;

/**
 * A row of the contribution ranking: the user and the coins given. Two rows are equal when
 * they are the same user.
 */
public class ContributionRankModel {
    private ProfileModel userInfo;
    private int contribution;

    public ContributionRankModel() {
    }

    public ProfileModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ProfileModel userInfo) {
        this.userInfo = userInfo;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContributionRankModel)) {
            return false;
        }
        ProfileModel other = ((ContributionRankModel) o).userInfo;
        return userInfo != null && other != null && userInfo.getUid() == other.getUid();
    }

    @Override
    public int hashCode() {
        return userInfo == null ? 0 : (int) (userInfo.getUid() ^ (userInfo.getUid() >>> 32));
    }
}
