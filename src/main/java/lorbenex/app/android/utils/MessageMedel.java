package lorbenex.app.android.utils;

import android.content.Context;
import android.os.Handler;

/**
 * What BaseController passes between its handlers: the screen, the screen's handler and the
 * result object.
 */
public class MessageMedel {
    /**
     * The fields are public and stay null until the sender sets them.
     */
    public Context context;
    public Handler handler;
    public Object o;
}
