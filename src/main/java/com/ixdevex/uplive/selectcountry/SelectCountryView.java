/*
 * Builds the country picker screen: a list with a search box as its header, and an A–Z SideBar
 * beside it. Typing replaces the shown countries with CountryFilter's result over the full list
 * and rebuilds the adapter. Touching a side-bar letter scrolls to the first country of that
 * letter. Tapping a row sends message 1001 with the chosen country to the controller. Touches on
 * the list or the side bar hide the soft keyboard.
 */
package com.ixdevex.uplive.selectcountry;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * 选择国家界面
 */
public class SelectCountryView extends BaseView {

    ListView listView;       //列表容器
    SideBar sideBar;         //字母列表

    CountryAdapter adapter;

    /**
     * The list currently shown, either the full list or a filter result; it is replaced, never
     * edited in place.
     */
    List<CountryData.Country> countries;

    EditText searchEdit;

    public SelectCountryView(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.select_country, inflater, container);
    }

    @Override
    public void initViews() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(rootView, controller.getActivity());
        toolbarHelper.setTitleRes(R.string.select_country);

        listView = (ListView) rootView.findViewById(R.id.listView1);
        sideBar = (SideBar) rootView.findViewById(R.id.sideBar1);

        // ColorDrawable(0) is fully transparent, so rows have no visible divider.
        listView.setDivider(new ColorDrawable(0));
        TextView textView = (TextView) rootView.findViewById(R.id.hint);

        //展示的字母表
        sideBar.setIndexes(new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});

        sideBar.setHintTextView(textView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            //设置触摸事件
            @Override
            public void onTouchingLetterChanged(String s) {
                hideSoftKeyboard();
                if (adapter != null) {
                    //该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.clearFocus();
                        listView.setSelection(position + listView.getHeaderViewsCount());
                    }
                }
            }
        });

        // Inflated with no parent and added before updateAdapter sets the first adapter; on older
        // Android versions header views can only be added before an adapter is set.
        View headerView = LayoutInflater.from(context).inflate(R.layout.select_country_header, null);
        listView.addHeaderView(headerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (controller != null && position >= listView.getHeaderViewsCount()) {
                    // The header view takes list position 0, so list position N is adapter item N
                    // - 1; a tap on the header picks nothing. Message 1001 carries the selected
                    // country.
                    controller.sendMessage(controller.obtainMessage(1001, adapter.getItem(position - 1)));
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves scrolling and item clicks to the list itself.
                return false;
            }
        });


        countries = CountryData.getCountries();

        updateAdapter();

        searchEdit = (EditText) headerView.findViewById(R.id.searchTxtId);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the trimmed text against the full list, not the previous
                // result, so deleting characters widens the results again. Empty text restores the
                // full list.
                if (s.length() > 0) {
                    //如果文字框内有文字变动
                    countries = CountryFilter.filter(s.toString().trim(), CountryData.getCountries());
                } else {
                    countries = CountryData.getCountries();
                }
                // A new adapter is built on every keystroke. Focus is then requested back on the
                // search field, which lives inside the list whose adapter was just replaced.
                updateAdapter();
                searchEdit.requestFocus();//获取焦点
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //对软键盘的搜索进行监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only Enter key events are consumed. Editor actions arriving with a null event
                // get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

    }

    /**
     * Creates a new adapter over the current countries and sets it on the list instead of
     * notifying the old one.
     */
    public void updateAdapter() {
        //对列表更新
        adapter = new CountryAdapter(context, countries);
        listView.setAdapter(adapter);//将adapter数据添加到listview中
    }

    public void hideSoftKeyboard() {
        //对输入法的弹出操作
        InputMethodManager rImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and the controller's
        // activity has a focused view, whose window token is used.
        if (rImm.isActive() && controller != null && controller.activity != null
                && controller.activity.getCurrentFocus() != null) {
            rImm.hideSoftInputFromWindow(controller.activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
