/*
 * Runs the live-room translation panel: it shows translated broadcast text either in the anchor's
 * panel (flTransShow) or the viewer's panel (flTransWatch), chosen by isAnchor, plus a popup for
 * picking the target language. bindViews finds the views and calls initPop, which builds the popup
 * once and starts loadLanguages on a background thread. That thread reads TargitLanguage rows from
 * dbManager (falling back to Chinese and English) and posts showLanguages to the controller, which
 * rebuilds the list, measures the popup and picks a default. selectedLanguage is the shared state:
 * showUserBroadcast shows only the content whose key equals it.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.graphics.drawable.Animatable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.model.live.TargitLanguage;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.zibo.R;
import com.ixdevex.utils.HtmlUtils;
import com.facebook.drawee.interfaces.DraweeController;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 直播间翻译控件
 */
public class TranslateView extends BaseEffectView implements View.OnClickListener {

    TextView translateResult;
    LinearLayout closeTransLayout;
    LinearLayout translateLayout;
    LinearLayout translateVoiceLayout;
    LinearLayout transResultLayout;
    TextView voiceRecoText;

    DraweeController draweeController;
    Animatable animatable;

    FrameLayout transShowLayout;
    FrameLayout transWatchLayout;
    RelativeLayout transWatchResultLayout;
    TextView transWatchResultText;
    LinearLayout closeTransWatchLayout;
    LinearLayout transWatchIconLayout;
    LinearLayout languageContainer;
    private PopupWindow translatePopup;
    /**
     * Measured popup size, used by showPopAt to center the popup above its anchor.
     */
    int popWidth, popHeight;
    List<TargitLanguage> languages;
    private View popView;
    /**
     * Holds the language TextViews in the same order as the container's items; onLanguageSelected
     * walks it to recolor them.
     */
    private List<TextView> languageViews;
    /**
     * Used until showLanguages selects a default, so broadcasts are matched against English before
     * the language list has loaded.
     */
    private String selectedLanguage = "en";

    /**
     * Reused buffer filled by getLocationOnScreen in showPopAt.
     */
    int[] screenLocation = new int[2];

    public TranslateView(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View root) {
        translateResult = (TextView) root.findViewById(R.id.tvTransResult);
        closeTransLayout = (LinearLayout) root.findViewById(R.id.llCloseTrans);
        translateLayout = (LinearLayout) root.findViewById(R.id.llTranslate);
        translateVoiceLayout = (LinearLayout) root.findViewById(R.id.llTranslateVoice);
        transShowLayout = (FrameLayout) root.findViewById(R.id.flTransShow);
        transResultLayout = (LinearLayout) root.findViewById(R.id.rlTransResult);
        voiceRecoText = (TextView) root.findViewById(R.id.tvVoiceReco);

        transWatchLayout = (FrameLayout) root.findViewById(R.id.flTransWatch);
        transWatchResultLayout = (RelativeLayout) root.findViewById(R.id.rlTransWatchResult);
        transWatchResultText = (TextView) root.findViewById(R.id.tvTransResultWatch);
        closeTransWatchLayout = (LinearLayout) root.findViewById(R.id.llCloseTransWatch);
        transWatchIconLayout = (LinearLayout) root.findViewById(R.id.llTransWatchIcon);

        // Builds the popup, and starts the language load, before the click listeners that open it
        // are attached.
        initPop();
        translateLayout.setOnClickListener(this);
        closeTransLayout.setOnClickListener(this);
        closeTransWatchLayout.setOnClickListener(this);
        transWatchIconLayout.setOnClickListener(this);

        transResultLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                showPopAt(transResultLayout);
            }
        });

        transWatchResultLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                showPopAt(transWatchResultLayout);
            }
        });
    }

    /**
     * An empty or null list returns early and leaves any previously shown languages in place.
     */
    public void showLanguages(List<TargitLanguage> languageList) {
        if (AppUtils.isListEmpty(languageList)) {
            return;
        }
        //重复添加数据会导致语言重复，需要移除之前的
        languageContainer.removeAllViews();
        languageViews.clear();

        TextView selectView = null;
        TextView enText = null;

        // The default pick is the language whose code AppConfig.languageTag contains, with the
        // last such match winning because the loop keeps overwriting; failing that English,
        // failing that the first item. Example: zh, en, ja with languageTag holding "ja" selects
        // ja; with no match it selects en.
        for (TargitLanguage language : languageList) {
            View itemView = LayoutInflater.from(controller.getActivity()).inflate(R.layout.live_translate_item, languageContainer, false);
            TextView languageText = (TextView) itemView.findViewById(R.id.tvTransItem);
            languageText.setText(language.getContent());
            languageText.setTag(language);
            if (AppConfig.languageTag.contains(language.getLanguage())) {
                selectView = languageText;
            }
            if ("en".equals(language.getLanguage())) {
                enText = languageText;
            }
            languageViews.add(languageText);
            languageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLanguageSelected(v);
                }
            });
            languageContainer.addView(itemView);
        }
        if (selectView == null && enText != null) {
            selectView = enText;
        }
        if (selectView == null) {
            selectView = languageViews.get(0);
        }

        // Measured with an AT_MOST 1000 px limit on both sides; a size that still measures 0 falls
        // back to the live_share_pop dimensions.
        popView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        popWidth = popView.getMeasuredWidth() == 0 ? controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_share_pop_width) : popView.getMeasuredWidth();
        popHeight = popView.getMeasuredHeight() == 0 ? controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_share_pop_height) : popView.getMeasuredHeight();

        // Also sets selectedLanguage, so the default takes effect without a tap.
        onLanguageSelected(selectView);
    }

    /**
     * Only a view found in languageViews changes selectedLanguage, using the TargitLanguage stored
     * in its tag; every other item is grayed.
     */
    public void onLanguageSelected(View v) {

        for (TextView languageText : languageViews) {
            if (v == languageText) {
                selectedLanguage = ((TargitLanguage) v.getTag()).getLanguage();
                languageText.setTextColor(controller.getActivity().getResources().getColor(R.color.colorPrimaryDark));
            } else {
                languageText.setTextColor(controller.getActivity().getResources().getColor(R.color.trans_gray));
            }
        }

        // Closes the popup after 300 ms, so the new highlight shows before it goes; this also runs
        // when showLanguages sets the default.
        controller.postDelayed(new Runnable() {
            @Override
            public void run() {
                translatePopup.dismiss();
            }
        }, 300);
    }

    /**
     * 显示语音识别结果
     *
     * @param recoResult 识别结果
     */
    public void showVoiceResult(final String recoResult) {
        // Posted to the controller so recognition results can arrive from any thread; the
        // live_trans_hint text is appended to the recognized text.
        this.controller.post(new Runnable() {
            @Override
            public void run() {
                voiceRecoText.setVisibility(View.VISIBLE);
                voiceRecoText.setText(recoResult + controller.getStringById(R.string.live_trans_hint));
                startVoiceAnim();
            }
        });
    }


    /**
     * 发送至主线程停止动画
     */
    public void postStopAnimation() {
        // Posted for the same reason as showVoiceResult, so the animation is only stopped through
        // the controller's thread.
        controller.post(new Runnable() {
            @Override
            public void run() {
                stopVoiceAnim();
            }
        });
    }

    public void showPopAt(View root) {
        initPop();
        // x centers the popup over the anchor and y places its bottom at the anchor's top: root
        // width 600 and popWidth 200 give x 200; root top 1500 and popHeight 300 give y 1200.
        root.getLocationOnScreen(screenLocation);
        // Nothing is shown once the activity is finishing.
        if (!controller.getActivity().isFinishing()) {
            translatePopup.showAtLocation(transResultLayout, Gravity.NO_GRAVITY, (root.getWidth() - popWidth) / 2, screenLocation[1] - popHeight);
        }
    }

    public void initPop() {
        // The null check makes inflation and the language load happen only once, however many
        // times bindViews or showPopAt call this.
        if (translatePopup == null) {
            popView = View.inflate(controller.getActivity(), R.layout.live_translate_lan_select_pop, null);
            translatePopup = PopWindowUtils.buildPop(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            languageContainer = (LinearLayout) popView.findViewById(R.id.llTargitlans);
            if (popView.getMeasuredWidth() == 0) {
                popView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            }

            // Created before loadLanguages so the posted showLanguages can clear and fill it.
            languageViews = new ArrayList<>();

            loadLanguages();
        }
    }

    public void loadLanguages() {
        // The database read runs off the main thread, and only the UI update is posted back to the
        // controller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    languages = dbManager.findAll(TargitLanguage.class);
                    if (AppUtils.isListEmpty(languages)) {
                        languages = new ArrayList<>();
                        languages.add(new TargitLanguage("zh", controller.getStringById(R.string.trans_chinese)));
                        languages.add(new TargitLanguage("en", controller.getStringById(R.string.trans_english)));
                    }
                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            showLanguages(languages);
                        }
                    });

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void updateTransVisibility() {
        // isAnchor comes from BaseEffectView; exactly one of the two panels is made visible.
        if (isAnchor) {
            transShowLayout.setVisibility(View.VISIBLE);
            transWatchLayout.setVisibility(View.GONE);
        } else {
            transShowLayout.setVisibility(View.GONE);
            transWatchLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTransPanels() {
        transWatchLayout.setVisibility(View.GONE);
        transShowLayout.setVisibility(View.GONE);
    }

    public void showUserBroadcast(ConnectorUserNew.UserBroadcast userBroadcast) {
        if (userBroadcast != null) {
            List<ConnectorUserNew.UserBroadcastContent> contentList = userBroadcast.getUBroadcastContsList();
            if (AppUtils.isListNotEmpty(contentList)) {
                // Uses the first content whose key equals selectedLanguage and shows it in both
                // panels; if no key matches, nothing changes and the panels stay as they were.
                for (ConnectorUserNew.UserBroadcastContent content : contentList) {

                    if (selectedLanguage.equals(content.getKey())) {
                        updateTransVisibility();
                        // Content is passed through HtmlUtils.toHtml and then parsed by
                        // Html.fromHtml, so it is shown as styled text.
                        translateResult.setText(Html.fromHtml(HtmlUtils.toHtml(content.getContent())));
                        transWatchResultText.setText(Html.fromHtml(HtmlUtils.toHtml(content.getContent())));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing while animatable is null.
     */
    public void startVoiceAnim() {
        if (animatable != null) {
            animatable.start();
        }
    }

    public void stopVoiceAnim() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    public void setTransText(String translate) {
        translateResult.setText(translate);
    }

    @Override
    public void onClick(View v) {
        // Each pair of cases toggles one panel between its open and closed state; closing uses
        // INVISIBLE for the result area, so it keeps its space in the layout.
        switch (v.getId()) {
            case R.id.llTranslate:
                closeTransLayout.setVisibility(View.VISIBLE);
                translateLayout.setVisibility(View.GONE);
                transResultLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llCloseTrans:
                transResultLayout.setVisibility(View.INVISIBLE);
                closeTransLayout.setVisibility(View.GONE);
                translateLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llTransWatchIcon:
                transWatchResultLayout.setVisibility(View.VISIBLE);
                transWatchIconLayout.setVisibility(View.GONE);
                closeTransWatchLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.llCloseTransWatch:
                transWatchResultLayout.setVisibility(View.INVISIBLE);
                transWatchIconLayout.setVisibility(View.VISIBLE);
                closeTransWatchLayout.setVisibility(View.GONE);
                break;

        }
    }
}
