/*
 * Lets the user edit their nickname, which starts out filled from UserSession. A text watcher
 * trims input to 24 bytes in GBK and records in the static nickChanged whether the trimmed text
 * differs from the stored nickname. Tapping the toolbar's save text filters the text, writes it
 * back into the field and sends message 10014. Going back while nickChanged is set asks through a
 * dialog whether to save, and otherwise just finishes the activity.
 */
package com.ixdevex.uplive.profile.edit;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.util.EditTextUtils;
import com.ixdevex.uplive.zibo.R;

/**
 * 修改昵称页面
 */
public class NickEditPage extends BaseView {
    /**
     * Static, so its value is shared by every instance and outlives this page. Discarding through
     * the back dialog sets it back to false.
     */
    public static boolean nickChanged = false;

    private ToolbarHelper toolbar;
    private EditText nickInput;

    public NickEditPage(BaseController controller, LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);

        inflateView(R.layout.fragment_profile_edit_nick, inflater, container);
    }

    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.getActivity());
        nickInput = (EditText) rootView.findViewById(R.id.editNick);

        toolbar.setTitleRes(R.string.edit_profile_nick);
        toolbar.setRightTextRes(R.string.save);
        toolbar.initBackButton();
        nickInput.setText(UserSession.getNickname());

        // Puts the cursor after the prefilled nickname.
        nickInput.setSelection(nickInput.getText().toString().length());

        nickInput.addTextChangedListener(new TextWatcher() {
            private String newCharSequence;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Nicknames are limited to 24 bytes in GBK encoding
                    if (editable.toString().getBytes("GBK").length > 24) {
                        // The listener is removed while the shortened text is set, so that setText
                        // does not call afterTextChanged again, and is added back afterwards.
                        nickInput.removeTextChangedListener(this);
                        newCharSequence = editable.toString();
                        // Drops one character at a time from the end until the text fits. In GBK a
                        // Chinese character takes 2 bytes and ASCII takes 1, so 13 Chinese
                        // characters (26 bytes) lose one and end at 24.
                        while (newCharSequence.getBytes("GBK").length > 24) {
                            newCharSequence = newCharSequence.substring(0, newCharSequence.length() - 1);
                        }
                        nickInput.setText(newCharSequence);
                        nickInput.setSelection(newCharSequence.length());
                        nickInput.addTextChangedListener(this);
                    }

                    // Compares the trimmed field against the stored nickname. If the GBK encoding
                    // is not available, the exception is swallowed and nickChanged keeps its
                    // previous value.
                    nickChanged = !nickInput.getText().toString().trim().equals(UserSession.getNickname()) ? true : false;
                } catch (Exception e) {
                }
            }
        });
        // The toolbar's save text routes to onClick.
        toolbar.getRightText().setOnClickListener(this);
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One dialog callback discards the edit and finishes the activity. The other saves
                // in the same way as onClick, filtering the text and sending 10014.
                if (nickChanged) {
                    controller.showDialogRes(R.string.query_is_save_change, 0, R.string.cancel, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nickChanged = false;
                            controller.getActivity().finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nickInput.setText(EditTextUtils.filterText(getNickText()));
                            nickInput.setSelection(nickInput.getText().toString().length());
                            controller.sendEmptyMessage(10014);
                        }
                    });
                } else {
                    controller.getActivity().finish();
                }
            }
        });
    }

    /**
     * Trimmed text, so leading and trailing spaces never count toward emptiness or the saved
     * value.
     */
    public String getNickText() {
        return nickInput.getText().toString().trim();
    }

    /**
     * An empty trimmed nickname only hides the keyboard and shows a snackbar. Otherwise the
     * filtered text replaces the field contents before message 10014 is sent, and exceptions in
     * that step are swallowed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (TextUtils.isEmpty(getNickText())) {
            KeyboardUtils.hideKeyboard(controller.getActivity());
            showLongSnackbarRes(R.string.nick_not_null);
        } else {
            try {
                nickInput.setText(EditTextUtils.filterText(getNickText()));
                nickInput.setSelection(nickInput.getText().toString().length());
                controller.sendEmptyMessage(10014);
            } catch (Exception e) {
            }
        }
    }
}
