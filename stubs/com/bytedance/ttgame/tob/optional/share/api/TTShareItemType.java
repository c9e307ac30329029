/*
 * Stand-in for the share service's share targets.
 */
package com.bytedance.ttgame.tob.optional.share.api;

public enum TTShareItemType {
    DY
}
