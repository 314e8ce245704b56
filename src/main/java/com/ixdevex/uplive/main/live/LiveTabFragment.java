/*
 * Shows the hot, follow and place pages in a ViewPager under a row of clickable tabs. initViews
 * decides whether the place tab exists and works out the page indices from the layout direction.
 * setupPager then builds the fragment list in the same order. Tab clicks, selectTab and
 * refreshCurrentTab reach pages through these indices, while onPageSelected looks at the
 * fragment's type to update the indicators. Tapping the tab that is already selected scrolls its
 * page to the top.
 */
package com.ixdevex.uplive.main.live;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.main.adapter.TabPagerAdapter;
import com.ixdevex.uplive.main.ui.SearchActivity;
import com.ixdevex.uplive.main.ui.fragment.FollowTabFragment;
import com.ixdevex.uplive.main.ui.fragment.HotTabFragment;
import com.ixdevex.uplive.main.ui.fragment.PlaceTabFragment;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Top tabs over a ViewPager. Page indices are hot 0, place 1 and follow 2, with hot and follow
 * swapped for right-to-left layouts; without the place tab they are hot 0 and follow 1 (swapped
 * for right-to-left).
 */
public class LiveTabFragment extends BaseView implements View.OnClickListener {

    private HotTabFragment hotFragment;
    private PlaceTabFragment placeFragment;
    private FollowTabFragment focusFragment;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RelativeLayout hotTab;
    private RelativeLayout focusTab;
    private RelativeLayout placeTab;
    private boolean hasPlaceTab; // 结合 AppConfig.isGlobalBuild 来判断

    private ImageView hotIndicator;
    private ImageView focusIndicator;
    private ImageView placeIndicator;
    private ImageView searchIcon;
    private ImageView newMessageIcon;

    private TextView hotLabel;
    private TextView focusLabel;
    private TextView placeLabel;

    /**
     * Defaults for a left-to-right layout with the place tab. initViews may rewrite them, and they
     * must be final before setupPager builds the list.
     */
    private int hotIndex = 0;
    private int placeIndex = 1;
    private int focusIndex = 2;

    public LiveTabFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_main_live_list, inflater, container);
    }

    // 初始化视图
    @Override
    public void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerLive);
        hotTab = (RelativeLayout) rootView.findViewById(R.id.layoutTitleHot);
        focusTab = (RelativeLayout) rootView.findViewById(R.id.layoutTitleFocus);
        placeTab = (RelativeLayout) rootView.findViewById(R.id.layoutTitlePlace);
        // The place tab is enabled only when the layout has it and the build is not global. In a
        // global build it is hidden and never gets a click listener.
        if (placeTab != null)
            if (AppConfig.isGlobalBuild) {
                placeTab.setVisibility(View.GONE);
            } else {
                hasPlaceTab = true;
            }
        hotIndicator = (ImageView) rootView.findViewById(R.id.ivTitleHot);
        focusIndicator = (ImageView) rootView.findViewById(R.id.ivTitleFocus);
        placeIndicator = (ImageView) rootView.findViewById(R.id.ivTitlePlace);
        searchIcon = (ImageView) rootView.findViewById(R.id.ivMainSearch);
        newMessageIcon = (ImageView) rootView.findViewById(R.id.ivNewMessage);

        hotLabel = (TextView) rootView.findViewById(R.id.txtHot);
        focusLabel = (TextView) rootView.findViewById(R.id.txtFocus);
        placeLabel = (TextView) rootView.findViewById(R.id.txtPlace);

        hotTab.setOnClickListener(this);
        focusTab.setOnClickListener(this);
        if (hasPlaceTab) {
            placeTab.setOnClickListener(this);
        }
        searchIcon.setOnClickListener(this);

        // Layout direction exists only from API 17; older devices keep the left-to-right order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // 从右到左布局时交换热门与关注的位置
                hotIndex = 2;
                focusIndex = 0;
            }
        }
        // Without the place page the pager holds two pages, so the page at index 2 moves to 1.
        if (!hasPlaceTab) {
            // Left to right without place: hot stays 0 and follow goes from 2 to 1. Right to left:
            // hot goes from 2 to 1 and follow stays 0, which gives the pages [follow, hot].
            // placeIndex stays 1 but is read only behind hasPlaceTab or from the place tab's
            // click, which is wired only when hasPlaceTab is true.
            hotIndex = Math.min(hotIndex, 1);
            focusIndex = Math.min(focusIndex, 1);
        }
        // 设置pager主面板
        setupPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutTitleHot:
                // A tap on the tab already shown scrolls that page to the top before the
                // (unchanged) page is set; a tap on another tab only switches pages.
                if (viewPager.getCurrentItem() == hotIndex && hotFragment != null) {
                    hotFragment.scrollToTop();
                }
                viewPager.setCurrentItem(hotIndex);
                break;
            case R.id.layoutTitleFocus:
                if (viewPager.getCurrentItem() == focusIndex && focusFragment != null) {
                    focusFragment.scrollToTop();
                }
                viewPager.setCurrentItem(focusIndex);
                break;
            case R.id.ivMainSearch:
                postEventKey("e_explore_search_click");
                //控制前往搜索页
                Navigator.startActivity(context, SearchActivity.class);
                break;
            case R.id.layoutTitlePlace:
                if (viewPager.getCurrentItem() == placeIndex && placeFragment != null) {
                    placeFragment.scrollToTop();
                }
                viewPager.setCurrentItem(placeIndex);
                break;
            default:
                break;
        }
    }

    // 设置pager面板
    private void setupPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        hotFragment = HotTabFragment.newInstance();
        // All three fragments are created even when the place page is not added.
        focusFragment = FollowTabFragment.newInstance();
        placeFragment = PlaceTabFragment.newInstance();
        // 增加pager主面板选项
        if (hotIndex == 0) {
            fragments.add(hotFragment);
            fragments.add(focusFragment);
        } else {
            fragments.add(focusFragment);
            fragments.add(hotFragment);
        }

        // Inserting at index 1 pushes the second fragment to 2, giving [hot, place, follow], or
        // [follow, place, hot] for right to left, which matches the indices.
        if(hasPlaceTab)fragments.add(1,placeFragment);

        pagerAdapter = new TabPagerAdapter(controller.activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change hides the new-message icon.
                setMessageVisible(false);
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof HotTabFragment) {
                    showHotIndicator();
                    hideFocusIndicator();
                    hidePlaceIndicator();
                    // Gender 2 is logged as "female"; any other value is logged as "male".
                    postEventWithExtra("e_explore_hot_browse", UserSession.getGender() == 2 ? "female" : "male");
                } else if (fragment instanceof FollowTabFragment) {
                    hideHotIndicator();
                    showFocusIndicator();
                    hidePlaceIndicator();
                    postEventWithExtra("e_explore_follow_browse", UserSession.getGender() == 2 ? "female" : "male");
                } else if (fragment instanceof PlaceTabFragment) {
                    hideHotIndicator();
                    hideFocusIndicator();
                    showPlaceIndicator();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 有位置页时默认显示位置页，否则显示热门页
        if (hasPlaceTab) {
            // The place page opens first when it exists, and the hot page otherwise.
            viewPager.setCurrentItem(placeIndex);
        } else {
            viewPager.setCurrentItem(hotIndex);
        }
    }

    // 显示热门选项指示，标题为选中颜色
    private void showHotIndicator() {
        hotIndicator.setVisibility(View.VISIBLE);
        hotLabel.setTextColor(context.getResources().getColor(R.color.main_title_selected));
    }

    // 隐藏热门选项指示，标题为白色
    private void hideHotIndicator() {
        hotIndicator.setVisibility(View.GONE);
        hotLabel.setTextColor(context.getResources().getColor(R.color.white));
    }

    // 显示关注选项指示，标题为选中颜色
    private void showFocusIndicator() {
        focusIndicator.setVisibility(View.VISIBLE);
        focusLabel.setTextColor(context.getResources().getColor(R.color.main_title_selected));
    }

    // 隐藏关注选项指示，标题为白色
    private void hideFocusIndicator() {
        focusIndicator.setVisibility(View.GONE);
        focusLabel.setTextColor(context.getResources().getColor(R.color.white));
    }

    // 显示位置选项指示，标题为选中颜色
    private void showPlaceIndicator() {
        // Guarded because without a place tab the layout may lack these views, and findViewById
        // would have returned null.
        if (hasPlaceTab) {
            placeIndicator.setVisibility(View.VISIBLE);
            placeLabel.setTextColor(context.getResources().getColor(R.color.main_title_selected));
        }
    }

    // 隐藏位置选项指示，标题为白色
    private void hidePlaceIndicator() {
        if (hasPlaceTab) {
            placeIndicator.setVisibility(View.GONE);
            placeLabel.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public void selectTab(int index) {
        // index follows the left-to-right numbering with the place tab, 0 for hot and 2 for
        // follow, and is mapped to the real page. Any other value leaves the page unchanged. In a
        // right-to-left layout without place, selectTab(2) moves to page 0.
        if (index == 0) {
            viewPager.setCurrentItem(hotIndex);
        } else if (index == 2) {
            viewPager.setCurrentItem(focusIndex);
        }

        // Whenever the follow page ends up current, including right after switching to it, its
        // list scrolls to the top.
        if (viewPager.getCurrentItem() == focusIndex && focusFragment != null) {
            focusFragment.scrollToTop();
        }
    }

    // 设置消息是否显示
    public void setMessageVisible(boolean isVisible) {
        newMessageIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void refreshCurrentTab() {
        // The place page refreshes itself; any other page than hot refreshes the follow fragment.
        if (viewPager.getCurrentItem() == hotIndex) {
            hotFragment.refresh();
        } else if (hasPlaceTab && viewPager.getCurrentItem() == placeIndex) {
            placeFragment.refresh();
        } else {
            focusFragment.refresh();
        }
    }
}
