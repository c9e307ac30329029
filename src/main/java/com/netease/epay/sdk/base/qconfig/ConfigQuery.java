package com.netease.epay.sdk.base.qconfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the SDK's configs from the classpath resource {@value #CONFIG_FILE}: one JSON object keyed
 * by config name.
 */
public class ConfigQuery {
    static final String CONFIG_FILE = "/epay_qconfig.json";

    private static ConfigQuery instance;

    public static synchronized ConfigQuery getInstance() {
        if (instance == null) {
            instance = new ConfigQuery();
        }
        return instance;
    }

    /**
     * Hands the config named {@code name} to {@code cfg}. Does nothing when the file or the name is
     * absent.
     */
    public void queryCfg(String name, IConfigFromJson cfg) {
        JSONObject configs = readConfigs();
        JSONObject config = configs == null ? null : configs.optJSONObject(name);
        if (config != null && cfg != null) {
            cfg.json(config);
        }
    }

    private JSONObject readConfigs() {
        try (InputStream in = ConfigQuery.class.getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
