/*
 * Plain stand-in for the Umeng share SDK (an outside share service that cannot run here).
 */
package com.umeng.socialize;

public class Config {
    public static boolean isUmengSina;
}
