/*
 * Plain stand-in for the Umeng share SDK (an outside share service that cannot run here): the
 * Weibo callback screen, which does nothing.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
