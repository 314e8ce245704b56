package com.ixdevex.uplive.live.chatroom.top;

import com.ixdevex.uplive.base.BaseController;

import java.util.List;

/**
 * A panel of entrance banner items: the subclass creates the items and hands out the entries.
 */
public abstract class BaseEnterAnimator extends BaseEffectView implements EnterItemListener {
    protected List<BaseEnterItem> items;

    public BaseEnterAnimator(BaseController controller) {
        super(controller);
    }

    public void onItemStart(BaseEnterItem item) {
        item.isPlaying = true;
    }

    @Override
    public void onItemFinished(BaseEnterItem item) {
        item.isPlaying = false;
    }

    /**
     * Adds one banner item to the panel.
     */
    public abstract void createItem();
}
