/*
 * Plain stand-in for the Youku cloud player SDK (a video service that cannot run here).
 */
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_STANDARD, VIDEO_HD
}
