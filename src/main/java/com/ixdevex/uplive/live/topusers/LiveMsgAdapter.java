/*
 * Feeds the live room's chat ListView from a list of LiveMsgModel. getItemViewType folds each
 * message type into one of twelve view types, and createHolder builds the matching BaseLiveMessage
 * holder for a new row. getView reuses the holder kept in a recycled row's tag, then binds the
 * message together with the anchor uid. The adapter keeps the caller's list itself, not a copy, so
 * changes the caller makes to it show after notifyDataSetChanged; setMessages swaps in another
 * list.
 */
package com.ixdevex.uplive.live.topusers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.message.AuthorAttentionMessage;
import com.ixdevex.uplive.live.message.AuthorLeaveMessage;
import com.ixdevex.uplive.live.message.BaseLiveMessage;
import com.ixdevex.uplive.live.message.ForbiddenMessage;
import com.ixdevex.uplive.live.message.GiftMessage;
import com.ixdevex.uplive.live.message.HeartMessage;
import com.ixdevex.uplive.live.message.PokemonFightHolder;
import com.ixdevex.uplive.live.message.ShareMessage;
import com.ixdevex.uplive.live.message.SystemBroadcastHolder;
import com.ixdevex.uplive.live.message.SystemHintHolder;
import com.ixdevex.uplive.live.message.UserResponseHolder;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.live.RoomModel;

import java.util.List;

/**
 * The chat list of the live room: each message is shown by the holder of its type, and a row view
 * is reused only for a message of the same kind.
 */
public class LiveMsgAdapter extends BaseAdapter {
    /**
     * Must equal the number of distinct values getItemViewType returns (0 through 11), since
     * ListView fails on a view type at or above this count.
     */
    private static final int VIEW_TYPES = 12;

    private BaseController controller;
    private List<LiveMsgModel> messages;
    /** The room's anchor, whose lines carry the anchor icon. */
    private long anchorUid;

    public LiveMsgAdapter(BaseController controller, List<LiveMsgModel> messages) {
        this.controller = controller;
        this.messages = messages;
    }

    public void setRoomModel(RoomModel roomModel) {
        // Until this is called anchorUid stays 0; the refresh rebinds the visible rows so that
        // they pick up the anchor's uid.
        anchorUid = roomModel.getUid();
        notifyDataSetChanged();
    }

    public void setMessages(List<LiveMsgModel> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty, which also keeps ListView from calling getItem on it.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public LiveMsgModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across insertions.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES;
    }

    /**
     * The kind of holder for a message type: 0 and 29 chat, 1 gift, 2 follow, 3 heart, 4 mute,
     * 5 share, 6 system broadcast, 12 system hint, 27 anchor away, 28 anchor back, 33 fight;
     * any other type is a plain line.
     */
    @Override
    public int getItemViewType(int position) {
        // Only types 0 and 29 share a view type. For example, a type-12 message becomes view type
        // 7 and so a SystemHintHolder, and any unlisted type, such as 40, becomes 11, the plain
        // BaseLiveMessage line.
        switch (getItem(position).getType()) {
            case 0:
            case 29:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 12:
                return 7;
            case 27:
                return 8;
            case 28:
                return 9;
            case 33:
                return 10;
            default:
                return 11;
        }
    }

    /**
     * Must stay in step with getItemViewType. View types 8 and 9, for message types 27 and 28, use
     * the same holder class told apart by its flag.
     */
    private BaseLiveMessage createHolder(int viewType) {
        switch (viewType) {
            case 0:
                return new UserResponseHolder(controller);
            case 1:
                return new GiftMessage(controller);
            case 2:
                return new AuthorAttentionMessage(controller);
            case 3:
                return new HeartMessage(controller);
            case 4:
                return new ForbiddenMessage(controller);
            case 5:
                return new ShareMessage(controller);
            case 6:
                return new SystemBroadcastHolder(controller);
            case 7:
                return new SystemHintHolder(controller);
            case 8:
                return new AuthorLeaveMessage(controller, true);
            case 9:
                return new AuthorLeaveMessage(controller, false);
            case 10:
                return new PokemonFightHolder(controller);
            default:
                return new BaseLiveMessage(controller);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseLiveMessage holder;
        View view = convertView;
        // ListView passes back only rows of the same view type, so a tagged holder already fits
        // this message. A row whose tag is not a holder, for example the empty view below, gets a
        // fresh holder, as does any row whose createView did not tag it.
        if (view != null && view.getTag() instanceof BaseLiveMessage) {
            holder = (BaseLiveMessage) view.getTag();
        } else {
            holder = createHolder(getItemViewType(position));
            view = holder.createView(parent);
            // When the holder builds no view, an untagged empty View is returned, so the row shows
            // nothing and is rebuilt if it is recycled.
            if (view == null) {
                return new View(parent.getContext());
            }
        }
        // Set on every bind, so recycled holders also follow a later setRoomModel.
        holder.setCurrentUid(anchorUid);
        holder.bindMessage(getItem(position));
        return view;
    }
}
