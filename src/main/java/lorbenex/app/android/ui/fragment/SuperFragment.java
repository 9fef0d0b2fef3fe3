/*
 * Base fragment that stores the hosting activity as context and activity, opens the activity's
 * ACache, and manages one loading dialog. showHud creates the dialog on first use and reuses it
 * until it is cancelled or hideDialog clears it. Any message sent to the static uiHandler
 * dismisses it, and onDestroy always hides it.
 */
package lorbenex.app.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import java.util.LinkedHashMap;

import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.view.widget.OFHud;

/**
 * 类说明 Fragment 基类
 */
public abstract class SuperFragment extends Fragment {
    /**
     * Static, so each onCreate replaces it and it refers to the handler of the fragment created
     * most recently.
     */
    public static Handler uiHandler;
    public Context context = null;
    protected FragmentManager frgm;
    protected View view;
    protected Activity activity = null;
    protected ACache mCache;
    /**
     * Null whenever no loading dialog exists; cancelling and hideDialog both reset it.
     */
    OFHud dia = null;
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation after state loss the whole back stack is cleared once the restore is done,
        // so restored fragments do not pile up.
        if (savedInstanceState != null) {
            frgm = getFragmentManager();
            frgm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Context and activity are set only here, so they are null before onCreate.
        this.context = getActivity();
        this.activity = getActivity();
        mCache=ACache.get(activity);
        // Any message dismisses the dialog but keeps the instance for reuse.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.v("-----------", msg.toString());
                if (dia != null) {
                    dia.dismiss();
                }
            }
        };
    }

    public void showHud(String msg) {
        showHud(msg, false);
    }

     /**
      * dia must not be null here; unlike hideDialog, the instance is kept.
      */
     public void dismiss(){
         dia.dismiss();
     }

    /**
     * The cancel flag and default text apply only when the dialog is first created; later calls
     * just change the message and show it.
     */
    public void showHud(String msg, boolean cancel) {
        if (dia == null) {
            dia = new OFHud(context);
            dia.setMessage("努力加载中");
            dia.setCancelable(cancel);
            dia.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    // Dropping the instance makes the next showHud build a new dialog.
                    dia.dismiss();
                    dia = null;

                }
            });
        }
        if (msg != null)
            dia.setMessage(msg);
        dia.show();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is destroyed so it is not left showing.
        hideDialog();
        super.onDestroy();
    }

    public void hideDialog() {
        if (dia != null) {
            dia.dismiss();
            dia = null;
        }

    }

}
