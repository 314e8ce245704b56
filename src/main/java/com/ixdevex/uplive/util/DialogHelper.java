/*
 * Builds and shows dialogs against one stored Context: a progress dialog, message and confirm
 * alerts, and list and single-choice pickers. Most convenience methods pass through
 * showAlertWithButtons into createAlertDialog, which builds a support AlertDialog in
 * R.style.dialog and shows it at once. The resource-id variants first resolve ids through
 * getString, where an id of 0 or less becomes null. A button whose label is null or empty is not
 * shown, which is how the confirm variants drop Cancel.
 */
package com.ixdevex.uplive.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixdevex.uplive.zibo.R;

public class DialogHelper {

    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public Dialog createProgressDialog() {
        // Transparent-styled dialog holding the progress layout; it is returned unshown, and an
        // outside touch does not close it.
        Dialog dialog = new Dialog(context, R.style.dialog_trans);
        dialog.setContentView(R.layout.progress);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showMessage(String message) {
        // Shows Cancel and OK with no listeners, so either button only dismisses.
        showConfirm(null, message, false);
    }

    public void showMessageNotCancelable(String message) {
        // Only OK appears; the dialog itself remains cancelable with Back.
        showConfirm(null, message, true);
    }

    public void showMessageRes(int resId) {
        showConfirm(null, getString(resId), true);
    }

    /**
     * 确认对话框
     *
     * @param noNegativeButton true为为空，false显示取消
     */
    public void showConfirm(String title, String msg, boolean noNegativeButton) {
        // When noNegativeButton is true, the negative label is empty, which leaves that button
        // out.
        showAlertWithButtons(title, msg, noNegativeButton ? "" : getString(R.string.cancel), getString(R.string.ok));
    }

    public void showAlert(String title, String msg) {
        // Null labels on both sides give a dialog with no buttons.
        showAlertWithButtons(title, msg, null, null);
    }

    public void showAlertWithButtons(String title, String msg, String negativeText, String positiveText) {
        createAlertDialog(title, msg, negativeText, positiveText, null, null);
    }

    public void showSingleButtonDialog(final int msgResId, final DialogInterface.OnClickListener alertMsgListener, final DialogInterface.OnDismissListener dismissListener) {
        try {
            // The dismiss listener is attached after show(); failures while building or showing
            // are swallowed.
            final AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialog)
                    .setMessage(msgResId)
                    .setPositiveButton(R.string.ok, alertMsgListener)
                    .create();
            dialog.show();
            dialog.setOnDismissListener(dismissListener);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the shown dialog, or null when building or showing threw.
     */
    public AlertDialog createAlertDialog(String title, String msg, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context, R.style.dialog)
                    .setMessage(msg)
                    .setTitle(title)
                    .setNegativeButton(negativeText, negativeListener)
                    .setPositiveButton(positiveText, positiveListener)
                    .create();
            dialog.show();
        } catch (Exception ex) {
            dialog = null;
        }
        return dialog;

    }

    public void showAlertDialog(String title, String msg, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        // Unlike createAlertDialog, buttons are added only for non-empty labels, and Back and
        // outside touches cannot dismiss it, so only its buttons close it.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            AlertDialog dialog = builder.setMessage(msg).setTitle(title).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
        }


    }

    public void showMessageNotCancelableRes(int messageid) {
        showConfirm(null, getString(messageid), true);
    }

    public void showAlertRes(int titleid, int messageid) {
        showAlertWithButtons(getString(titleid), getString(messageid), getString(R.string.cancel), getString(R.string.ok));
    }

    public void showAlertResWithButtons(int titleid, int messageid, int negativeId, int positiveId) {
        showAlertWithButtons(getString(titleid), getString(messageid), getString(negativeId), getString(positiveId));
    }

    public void createAlertResDialog(int titleRes, int messageRes, int negativeRes, int positiveRes, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        createAlertDialog(getString(titleRes), getString(messageRes), getString(negativeRes), getString(positiveRes), negativeListener, positiveListener);
    }


    public void showAlertResDialog(int titleRes, int messageRes, int negativeRes, int positiveRes, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        showAlertDialog(getString(titleRes), getString(messageRes), getString(negativeRes), getString(positiveRes), negativeListener,
                positiveListener);
    }

    public String getString(int resId) {
        // Ids of 0 or less map to null instead of throwing, which callers use to omit a title,
        // message or button.
        return resId <= 0 ? null : context.getString(resId);
    }

    public int getColor(int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    public void showListDialog(String[] items, DialogInterface.OnClickListener listener) {
        // List with no title or message; a tap passes the item index to listener and closes the
        // dialog.
        showListDialogWithTitle(null, null, items, listener);
    }

    public void showListDialogRes(int titleRes, int value, String[] items, DialogInterface.OnClickListener listener) {
        // Both ids go straight to the context, so an id of 0 is not turned into null as getString
        // would do.
        showListDialogWithTitle(context.getString(titleRes), context.getString(value), items, listener);
    }

    public void showListDialogWithTitle(String title, String value, String[] items, DialogInterface.OnClickListener listener) {
        // Uses the default theme, not R.style.dialog like the other alerts.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(value)
                .setItems(items, listener)
                .create()
                .show();
    }

    public void showSingleChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        // No buttons are added, since both labels are null; checkedItem marks the preselected row,
        // and -1 selects none.
        showSingleChoiceDialogWithButtons(title,items,checkedItem,listener,null,null,null,null);
    }

    public void showSingleChoiceDialogWithButtons(String title,String[] items, int checkedItem, DialogInterface.OnClickListener itemListener, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context, R.style.dialog)
                .setTitle(title)
                .setSingleChoiceItems(items,checkedItem,itemListener)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .create()
                .show();
    }
}
