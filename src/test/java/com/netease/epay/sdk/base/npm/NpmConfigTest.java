/*
 * Tests whether NpmConfig turns monitoring on for the Robolectric app, by feeding JSON under the
 * key aos to json() and reading isNpmEnabled.
 */
package com.netease.epay.sdk.base.npm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NpmConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps the given text as {"aos": text}, so each case below supplies only the inner object.
     */
    private boolean enabled(String aos) throws Exception {
        NpmConfig config = new NpmConfig();
        config.json(new JSONObject("{\"aos\":" + aos + "}"));
        return config.isNpmEnabled(context);
    }

    @Test
    public void getInstanceLoadsShippedConfig() {
        // The shipped config has to enable this test app.
        assertTrue(NpmConfig.getInstance().isNpmEnabled(context));
    }

    @Test
    public void whitelistAndBlacklistDecide() throws Exception {
        String pkg = "\"" + context.getPackageName() + "\"";
        assertTrue(enabled("{\"pkgWhiteList\":[" + pkg + "]}"));
        assertTrue(enabled("{\"pkgWhiteList\":[\"*\"],\"sdkVersionBlackList\":[\"android7.6.0\"]}"));
        assertFalse(enabled("{\"pkgWhiteList\":[\"com.other\"]}"));
        assertFalse(enabled("{\"pkgWhiteList\":[\"*\"],\"sdkVersionBlackList\":[\"android7.6.1\"]}"));
        assertFalse(enabled("{\"sdkVersionBlackList\":[]}"));
        assertFalse(new NpmConfig().isNpmEnabled(context));
    }
}
