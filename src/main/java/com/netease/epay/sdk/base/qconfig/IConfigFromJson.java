package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * A config that fills itself from its JSON object.
 */
public interface IConfigFromJson {
    IConfigFromJson json(JSONObject jsonObject);
}
