/*
 * Stand-in for the channel host's order; no channel here takes payments.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
}
