/*
 * Routes the outcome of a background request back through Android Handlers: subclasses call
 * sendMessageHandler with a result, a Context and their own Handler. A non-null result goes to
 * successHandler, which dismisses that context's loading dialog and forwards the result as msg.obj
 * of a fresh Message to the caller's Handler. A null result goes to errorHandler, which dismisses
 * the dialog and shows a network-error toast instead. A MessageMedel carries context, target
 * handler and result between the steps.
 */
package lorbenex.app.android.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import lorbenex.app.android.utils.LoadingViewManager;
import lorbenex.app.android.utils.MessageMedel;
import lorbenex.app.android.utils.ToastUtils;

public class BaseController {

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so the controller
     * must be created on a thread that has one.
     */
    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageMedel medel = (MessageMedel) msg.obj;
            LoadingViewManager.dimissProgressDialog(medel.context);
            Message msg1 = Message.obtain();
            msg1.obj = medel.o;
            medel.handler.sendMessage(msg1);
        }
    };

    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageMedel medel = (MessageMedel) msg.obj;
            LoadingViewManager.dimissProgressDialog(medel.context);
            ToastUtils.showToast(medel.context, "网络异常,请稍后重试");
        }
    };

    public BaseController() {
        if (errorHandler == null) {
            errorHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((Activity) msg.obj).finish();
                }
            };
        }
    }

    private void sendMessage(Context context, Object o, Handler handler) {
        MessageMedel medel = new MessageMedel();
        medel.handler = handler;
        medel.o = o;
        medel.context = context;
        Message msg = Message.obtain();
        msg.obj = medel;
        successHandler.sendMessage(msg);
    }

    private void sendMessage(Context context, Handler handler) {
        MessageMedel medel = new MessageMedel();
        medel.handler = handler;
        medel.context = context;
        Message msg = Message.obtain();
        msg.obj = medel;
        errorHandler.sendMessage(msg);
    }


    protected void sendMessageHandler(Object o, Context context, Handler handler) {
        if (o == null) {
            // On the error path the caller's handler is never reached; medel.handler is set to
            // errorHandler, which errorHandler itself ignores.
            sendMessage(context, errorHandler);
        } else {
            sendMessage(context, o, handler);
        }
    }


}
