/*
 * Part of the stand-in for the online-parameter service (see OnlineConfig).
 */
package com.tracking.config;

import org.json.JSONObject;

public interface OnlineConfigListener {
    void onDataReceived(JSONObject json);
}
