/*
 * Draws a vertical letter index and turns touches on it into letter selections. The view height is
 * split into sectionCount equal cells, at least 27. The letters sit in the middle cells, shifted
 * down by an offset of (sectionCount - indexes.length) / 2 cells. A touch's y position maps to a
 * cell; a cell holding a letter reports that letter to the listener and the hint view, and is
 * highlighted on the next draw. Lifting or cancelling the touch clears the selection, hides the
 * hint and calls the cancel listener.
 */
package com.ixdevex.uplive.selectcountry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.uplive.zibo.R;

/**
 * 页面右侧侧边栏，实现A-Z检索效果
 */
public class SideBar extends View {

    /**
     * Assigning this public field directly skips the sectionCount update and redraw that
     * setIndexes performs.
     */
    public String[] indexes = new String[]{};//A-Z数组
    /**
     * Holds a cell index that includes the centering offset, not a letter index; -1 means nothing
     * is selected.
     */
    private int selectedIndex = -1;//当前y轴点击点中的位置
    private Paint paint = new Paint();
    private TextView hintView;  //点击的group的name的显示框

    /**
     * Zero until setIndexes runs; onDraw then falls back to 27 cells.
     */
    int sectionCount;

    private OnTouchingLetterChangedListener touchListener;


    public void setHintTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasHeight = getHeight();
        int canvasWidth = getWidth();

        if (sectionCount == 0) {
            sectionCount = 27;
        }
        if (indexes == null || indexes.length == 0) {
            return;
        }
        // Integer division, e.g. 540 px / 27 cells = 20 px per cell.
        int cellHeight = canvasHeight / sectionCount;//每个字母所占的高度

        //绘制单个字母
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < indexes.length; i++) {
            paint.setColor(getContext().getResources().getColor(R.color.set_text_color_black));//字体颜色
            paint.setAntiAlias(true);//抗锯齿
            // selectedIndex is a cell index, so the offset is subtracted before comparing it with
            // the letter index.
            if (selectedIndex != -1 && i == selectedIndex - (sectionCount - indexes.length) / 2) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);//选中字母变成粗体
            }
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            float xPos = canvasWidth / 2 - paint.measureText(indexes[i]) / 2;
            // The baseline sits at the bottom of the letter's cell, e.g. i=0, offset 0, cellHeight
            // 20 → y = 20.
            float yPos = cellHeight * (i + (sectionCount - indexes.length) / 2) + cellHeight;
            canvas.drawText(indexes[i], xPos, yPos, paint);
            // reset clears color, bold and text size, which is why each pass of the loop sets them
            // again.
            paint.reset();//重置画笔
        }
    }

    public void setIndexes(String[] indexes) {
        if (indexes != null) {
            // e.g. 26 letters → 27 cells; 30 letters → 30 cells with offset 0.
            sectionCount = indexes.length > 27 ? indexes.length : 27;
            updateSections(indexes);
        }
    }

    /**
     * 更新字母表
     */
    private void updateSections(String[] indexes) {
        this.indexes = indexes;
        invalidate();//刷新绘图
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //返回y轴点击点的坐标
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchListener;
        //算出点击字符所在的position
        final int currentIndex = (int) (y / getHeight() * sectionCount);//通过与控件高度相除得到百分比再乘以字母的numbers

        switch (action) {
            // ACTION_UP and ACTION_CANCEL clear the selection and hint. Every other action is
            // handled as a touch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A transparent background replaces the touch highlight.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                this.selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);//恢复界面
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            default:
                // The highlight background is applied on every non-final event, even one outside
                // the letter cells.
                setBackgroundResource(R.drawable.sidebar_background);
                // Cells above or below the letters are ignored, so the selection and hint keep
                // their last letter.
                if (currentIndex >= (sectionCount - indexes.length) / 2 && currentIndex < (sectionCount - indexes.length) / 2 + indexes.length) {//当在属于字母分类的项滑动
                    if (currentIndex - (sectionCount - indexes.length) / 2 < indexes.length) {
                        String letter = indexes[currentIndex - (sectionCount - indexes.length) / 2];
                        if (listener != null) {
                            // The listener fires on every event inside a letter cell, including
                            // repeated moves within the same cell.
                            listener.onTouchingLetterChanged(letter);
                        }
                        if (hintView != null) {
                            hintView.setText(letter);
                            hintView.setVisibility(View.VISIBLE);
                        }
                        this.selectedIndex = currentIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every touch event, so none reach parent views.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.touchListener = onTouchingLetterChangedListener;
    }

    private OnCancelListener cancelListener;

    /**
     * 向外公开的方法
     */
    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    //接口
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    public interface OnCancelListener {
        public void onCancel();
    }
}
