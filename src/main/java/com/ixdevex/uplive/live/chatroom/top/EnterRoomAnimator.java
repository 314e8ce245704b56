/*
 * Runs the "user entered the room" banner: each entry model slides one row across the screen, and
 * extra entries wait in a FIFO queue. enqueueEnter hands a model to an idle row or queues it. The
 * row plays its animation on the controller's queue. When it ends, the row calls back into
 * onItemFinished on this animator, which gives that same row the next queued model. bindViews must
 * run before enqueueEnter, since it builds the only row.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.EnterInterpolator;
import com.ixdevex.uplive.live.model.EnteroomModel;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EnterRoomAnimator extends BaseEnterAnimator {
    private LinearLayout enterContainer;
    /**
     * Applied to each row when createItem builds it, so a change after bindViews does not reach a
     * row that already exists.
     */
    public int animDuration = 5000;
    /**
     * Models waiting for a free row, in arrival order; removal is always from index 0.
     */
    private List<EnteroomModel> pendingEnters = new LinkedList<>();

    public EnterRoomAnimator(BaseController controller) {
        super(controller);
        items = new ArrayList<>();
    }

    @Override
    public void onItemStart(BaseEnterItem item) {
        super.onItemStart(item);
    }

    @Override
    public void onItemFinished(BaseEnterItem item) {
        super.onItemFinished(item);
        //拿出一个动画
        if (AppUtils.isListNotEmpty(pendingEnters)) {
            ((EnterRoomItem) item).playEnter(pendingEnters.remove(0));
        }
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        enterContainer = (LinearLayout) root.findViewById(R.id.llEnterRoom);
        // Only one row is created here, so at most one entry animates at a time and every other
        // entry waits in pendingEnters.
        createItem();

    }

    @Override
    public void createItem() {
        View view = View.inflate(controller.getActivity(), R.layout.live_enter_ani_item, null);
        enterContainer.addView(view);
        BaseEnterItem item = new EnterRoomItem(view, this, controller);
        item.setInterpolator(new EnterInterpolator());
        item.setDuration(animDuration);
        items.add(item);
    }


    /**
     * Posts the shown event for every call, even when the model only goes into the queue.
     */
    public void enqueueEnter(@NonNull EnteroomModel model) {
        postEventKey("chatroom_in_gif_shown");
        // 寻找一个空闲的
        boolean used = false;
        for (BaseEnterItem item : items) {
            if (!item.isBusy()) {
                used = true;
                ((EnterRoomItem) item).playEnter(model);
                break;
            }
        }
        // With no idle row, the model waits until onItemFinished pulls it.
        if (!used) {
            pendingEnters.add(model);
        }
    }

    class EnterRoomItem extends BaseEnterItem {
        TextView nameView;
        SimpleDraweeView typeIconView;
        SimpleDraweeView avatarView;

        public EnterRoomItem(View itemView, EnterItemListener listener, BaseController controller) {
            super(itemView, listener, controller);
            bindViews();
        }


        public void playEnter(EnteroomModel model) {
            // A null model or a type outside 1 to 3 is skipped. Reporting it as finished still
            // lets the animator start the next queued model, so a bad entry does not stall the
            // queue.
            if (model == null || model.getType() > 3 || model.getType() < 1) {
                if (listener != null) {
                    listener.onItemFinished(this);
                }
                return;
            }

            // reset puts the row at the screen's right edge and makes it invisible, then it is
            // made visible there before the slide starts.
            reset();
            isPlaying = true;
            itemView.setVisibility(View.VISIBLE);
            Logger.log("enterRoom", "startAnimation");
            // Measuring and animating are deferred to the next pass on the controller's queue.
            controller.post(new Runnable() {
                @Override
                public void run() {
                    measureContent();

                    avatarView.setImageURI(Uri.parse(model.getAvatar()));
                    setTypeIcon(model.getType());

                    nameView.setText(model.getName());

                    // translationX is measured from the X that resetPosition set. The row
                    // therefore travels left from the right edge by twice its padded width and
                    // ends past the left side.
                    itemView.animate().setInterpolator(interpolator)
                            .setDuration(duration)
                            .translationX(getSlideDistance())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Resetting before the callback puts the row back at its start
                                    // position before onItemFinished may call playEnter on it
                                    // again.
                                    reset();
                                    if (listener != null) {
                                        Logger.log("enterRoom", "onAnimationEnd");

                                        listener.onItemFinished(EnterRoomItem.this);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .start();
                }
            });


        }

        /**
         * Picks one of two icon sets for types 1 to 3, depending on whether the device's memory
         * class is at or below the low-memory threshold. Any other type leaves the icon as it was.
         */
        public void setTypeIcon(int type) {

            if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
                switch (type) {
                    case 1:
                        typeIconView.setImageURI(Uri.parse("res:///2130903207"));
                        break;

                    case 2:
                        typeIconView.setImageURI(Uri.parse("res:///2130903209"));
                        break;
                    case 3:
                        typeIconView.setImageURI(Uri.parse("res:///2130903211"));
                        break;
                }
            } else {

                switch (type) {
                    case 1:
                        typeIconView.setImageURI(Uri.parse("res:///2130903208"));
                        break;

                    case 2:
                        typeIconView.setImageURI(Uri.parse("res:///2130903210"));
                        break;
                    case 3:
                        typeIconView.setImageURI(Uri.parse("res:///2130903212"));
                        break;
                }
            }

        }

        /**
         * Falls back to 400 px when the row was never measured. For example, a measured width of
         * 300 gives 350 and a slide of -700, and an unmeasured row slides -800.
         */
        public int getSlideDistance() {
            int width = itemView.getMeasuredWidth() == 0 ? 400 : itemView.getMeasuredWidth() + 50;
            Logger.log("enterRoom", " width " + width);
            return -2 * width;
        }

        /**
         * Measures with an AT_MOST 1000 px bound each way so getSlideDistance has a width even
         * before layout has run.
         */
        public void measureContent() {
            itemView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        }

        public int getStartX() {
            return AppUtils.getScreenWidth((Context) controller.getActivity());
        }

        @Override
        public void reset() {
            super.reset();
            resetPosition();
        }

        /**
         * Called from reset, so every start and every finished animation parks the row off screen
         * on the right and hides it.
         */
        public void resetPosition() {
            itemView.setX(getStartX());
            itemView.setY(itemView.getY());
            itemView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void bindViews() {
            nameView = (TextView) itemView.findViewById(R.id.tvEnterItem);
            typeIconView = (SimpleDraweeView) itemView.findViewById(R.id.sdEnterIcon);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdEnterAvatar);
        }

    }


}
