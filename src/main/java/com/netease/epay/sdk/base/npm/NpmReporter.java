package com.netease.epay.sdk.base.npm;

/**
 * Receives the collected data of each monitored call. Handed in by the caller of
 * {@code new NpmEventListener(reporter)}.
 */
public interface NpmReporter {
    boolean isEnabled();

    void report(NpmInfo info);
}
