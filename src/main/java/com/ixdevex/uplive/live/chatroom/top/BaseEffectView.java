package com.ixdevex.uplive.live.chatroom.top;

import android.app.Dialog;
import android.view.View;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.live.RoomModel;

import org.xutils.DbManager;

/**
 * The base of the live room's panels. LiveRoomPresenter hands each one the page's listener, the
 * room, whether the user is the anchor, and whether the panels are shown.
 */
public class BaseEffectView extends BaseHolder {

    protected View.OnClickListener listener;
    protected boolean isAnchor;
    protected RoomModel roomModel;
    /**
     * True on the anchor's side of the room (onVisibilityChanged(true)): the parts for viewers
     * (gifts, "+", hints) are hidden there.
     */
    protected boolean hidden;
    /** Whether the panel's own views are shown (setPanelVisible). */
    protected boolean panelVisible = true;
    /** The user's database (popups, top gifts, languages, mutes). */
    protected DbManager dbManager;
    /** Views that follow setPanelVisible. */
    protected final ViewHelper viewHelper = new ViewHelper();

    public BaseEffectView(BaseController controller) {
        super(controller);
        dbManager = UserSession.getDbManager(UserSession.getUserId());
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void onRoomUpdated(RoomModel room) {
        roomModel = room;
    }

    /**
     * The room's panels were set for the anchor's side (true) or a viewer's (false); each panel
     * shows or hides its own views.
     */
    public void onVisibilityChanged(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
        viewHelper.setVisible(visible);
    }

    /** Hooks of single panels; the base has nothing to show or hide. */
    public void setTopListVisible(boolean visible) {
    }

    public void setBottomVisible(boolean visible) {
    }

    public void setPopupShown(boolean shown) {
    }

    public void setLoading(boolean loading) {
    }

    public void broadcastShutUp() {
    }

    /**
     * The dialog the panel shows, or null.
     */
    public Dialog getDialog() {
        return null;
    }

    /**
     * The room is gone: a panel stops what it runs.
     */
    public void onDestroy() {
    }
}
