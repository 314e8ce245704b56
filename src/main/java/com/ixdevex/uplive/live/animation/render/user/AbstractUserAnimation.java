/*
 * Draws a circular user avatar and a nickname label, both moved by the layer's matrix.
 * createDrawable delegates to createUserDrawables, which builds the label at once and starts an
 * avatar load whose callback fills the avatar fields, using a default image on failure. draw skips
 * any drawable that is still null, so the avatar shows only after the callback has run.
 */
package com.ixdevex.uplive.live.animation.render.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.model.AnimationUserModel;
import com.ixdevex.uplive.live.widget.NameTextDrawable;
import com.ixdevex.uplive.util.ImageLoader;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;

/**
 * 绘制用户头像和昵称的动画基类
 */
public abstract class AbstractUserAnimation extends BaseAnimation {
    /**
     * 用户头像
     */
    protected RoundedBitmapDrawable avatarDrawable;
    /**
     * 用户昵称
     */
    protected NameTextDrawable nameDrawable;
    /**
     * 头像原图
     */
    protected BitmapDrawable avatarBitmapDrawable;

    /**
     * Its avatar and userName are read only in createUserDrawables, so it must be non-null by the
     * time that runs.
     */
    protected AnimationUserModel user;


    @Override
    protected Drawable createDrawable() {

        return createUserDrawables();
    }

    public AbstractUserAnimation(Context context, AnimationUserModel user) {
        super(context);
        this.user = user;
    }

    /**
     * 异步加载头像并创建昵称，头像在加载完成后才会被赋值
     */
    protected RoundedBitmapDrawable createUserDrawables() {
        ImageLoader.loadBitmap(getContext(), user.avatar,
                new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        avatarBitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                        avatarDrawable = RoundedBitmapDrawable.fromBitmapDrawable(getContext().getResources(), avatarBitmapDrawable);
                        avatarDrawable.setCircle(true);
                        // The size comes from createBounds, so a subclass that overrides it
                        // resizes the avatar on both the success and failure paths.
                        avatarDrawable.setBounds(createBounds());
                    }

                    @Override
                    public void onFailed() {
                        avatarBitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.default_user);
                        avatarDrawable = RoundedBitmapDrawable.fromBitmapDrawable(getContext().getResources(), avatarBitmapDrawable);
                        avatarDrawable.setCircle(true);
                        avatarDrawable.setBounds(createBounds());
                    }
                });

        nameDrawable = new NameTextDrawable(getContext());
        nameDrawable.setText(user.userName);
        nameDrawable.setTextColor(Color.WHITE);
        nameDrawable.setTextSize(14f);
        nameDrawable.setStroke(3f, Color.BLACK);
        // The label starts 30dp right of the origin, leaving a 10dp gap after the 20dp avatar, and
        // is centred vertically on y = 13dp rather than on the avatar's centre line at 0.
        nameDrawable.setBounds(new Rect(dpToPx(30f), -nameDrawable.getIntrinsicHeight() / 2 + dpToPx(13f), nameDrawable.getIntrinsicWidth() + dpToPx(30f), nameDrawable.getIntrinsicHeight() / 2 + dpToPx(13f)));
        // Returning null leaves createDrawable without a drawable. The fields set here are drawn
        // directly in draw.
        return null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (visible) {
            // Restoring to the count taken before save undoes the matrix concat, so later drawing
            // on the same canvas is not transformed.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.concat(getMatrix());

            if (avatarDrawable != null) {
                avatarDrawable.draw(canvas);
            }
            if (nameDrawable != null) {
                nameDrawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }


    protected int getContentWidth() {
        // Needs nameDrawable, which exists only after createUserDrawables; with 2 px per dp and a
        // 100 px label this gives 60 + 100 = 160 px.
        return dpToPx(30f) + nameDrawable.getIntrinsicWidth();
    }

    @Override
    protected Rect createBounds() {
        // With 2 px per dp, size is 40 and the rect is (0, -20, 40, 20): a square centred
        // vertically on the origin.
        int size = dpToPx(20f);
        return new Rect(0, -size / 2, size, size / 2);
    }
}
