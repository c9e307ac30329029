/*
 * Holds the network performance monitoring switch, read from the remote config entry
 * "NEPNetPerformanceMonitorConfig": a package allowlist and an SDK version blocklist, both under
 * the "aos" object. getInstance asks ConfigQuery to fill a new instance through json(), and
 * isNpmEnabled combines the two lists.
 */
package com.netease.epay.sdk.base.npm;

import android.content.Context;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.IConfigFromJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络性能监控配置
 */
public class NpmConfig implements IConfigFromJson {

    /**
     * Set by json() for any non-null object, even one without an "aos" entry; getInstance caches
     * only configs where it is true.
     */
    private boolean configLoaded;

    private List<String> pkgWhiteList;

    private List<String> sdkVersionBlackList;

    private static NpmConfig instance;

    public static NpmConfig getInstance() {
        if (instance != null) {
            return instance;
        } else {
            NpmConfig tempConfig = new NpmConfig();
            ConfigQuery.getInstance().queryCfg("NEPNetPerformanceMonitorConfig", tempConfig);
            // If the query loaded nothing, a fresh unloaded config is returned and not cached, so
            // the next call queries again. Such a config reports NPM as disabled because its
            // allowlist is null.
            if (tempConfig.configLoaded) {
                instance = tempConfig;
            }
            return tempConfig;
        }
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObject) {
        if (jsonObject != null) {
            configLoaded = true;

            JSONObject aosConfig = jsonObject.optJSONObject("aos");
            if (aosConfig != null) {
                JSONArray pkgArray = aosConfig.optJSONArray("pkgWhiteList");
                if (pkgArray != null) { //强制覆盖配置
                    pkgWhiteList = new ArrayList<>();
                    for (int i = 0; i < pkgArray.length(); i++) {
                        pkgWhiteList.add(pkgArray.optString(i));
                    }
                }

                JSONArray sdkVersionBlackListArray = aosConfig.optJSONArray("sdkVersionBlackList");
                if (sdkVersionBlackListArray != null) {
                    sdkVersionBlackList = new ArrayList<>();
                    for (int i = 0; i < sdkVersionBlackListArray.length(); i++) {
                        sdkVersionBlackList.add(sdkVersionBlackListArray.optString(i));
                    }
                }
            }
        }
        return this;
    }

    /**
     * True only when the app package is allowed and the fixed SDK version string is not blocked.
     * For example, allowlist ["*"] with no blocklist gives true.
     */
    public boolean isNpmEnabled(Context context) {
        // 当前SDK版本
        return isPackageWhiteListed(context) && !isSdkVersionBlacklisted("android7.6.1");
    }

    /**
     * 当前包名是否存在白名单，包含"*"直接通过
     *
     * @param context
     */
    private boolean isPackageWhiteListed(Context context) {
        // A missing list or a null context counts as not allowed; "*" allows every package name.
        if (context != null && pkgWhiteList != null) {
            if (pkgWhiteList.contains("*")) {
                return true;
            }
            return pkgWhiteList.contains(context.getPackageName());
        }
        return false;
    }

    /**
     * 是否在黑名单中，如果在，则禁用NPM
     *
     * @param sdkVersion
     */
    private boolean isSdkVersionBlacklisted(String sdkVersion) {
        // A missing blocklist blocks nothing, and matching is exact string equality.
        if (sdkVersionBlackList != null && sdkVersion != null) {
            return sdkVersionBlackList.contains(sdkVersion);
        }
        return false;
    }

}
