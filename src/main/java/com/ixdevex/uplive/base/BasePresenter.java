package com.ixdevex.uplive.base;

import android.os.Message;

/**
 * Does a page's network work and answers its controller with message codes; it never calls the
 * page itself.
 */
public class BasePresenter {
    protected BaseController controller;

    public BasePresenter(BaseController controller) {
        this.controller = controller;
    }

    /**
     * Posts a code whose arg1 carries a string resource id for the controller to show.
     */
    public void sendMessage(int what, int arg1) {
        Message message = controller.obtainMessage(what);
        message.arg1 = arg1;
        controller.sendMessage(message);
    }

    public void sendMessageObject(int what, Object obj) {
        controller.sendMessage(controller.obtainMessage(what, obj));
    }

    public void sendEmptyMessage(int what) {
        controller.sendEmptyMessage(what);
    }
}
