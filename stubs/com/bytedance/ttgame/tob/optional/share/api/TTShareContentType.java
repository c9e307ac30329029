/*
 * Stand-in for the share service's content types.
 */
package com.bytedance.ttgame.tob.optional.share.api;

public enum TTShareContentType {
    IMAGE, VIDEO, MINI_APP
}
