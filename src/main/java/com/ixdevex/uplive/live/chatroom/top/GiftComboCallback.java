package com.ixdevex.uplive.live.chatroom.top;

/**
 * What a combo banner slot of GiftComboPresenter reports to its presenter.
 */
public interface GiftComboCallback {

    /**
     * The slot may take a higher count of the gift it shows.
     */
    void onComboContinue(GiftComboPresenter.GiftComboItem item);

    /**
     * The slot has faded out and is free.
     */
    void onItemFinished(GiftComboPresenter.GiftComboItem item);
}
