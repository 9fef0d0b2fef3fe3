/*
 * Plain stand-in for the Umeng share SDK (an outside share service that cannot run here).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
