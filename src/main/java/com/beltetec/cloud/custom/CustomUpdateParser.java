/*
 * Turns the update reply into an entity: a nonzero code throws with its msg, absent or non-object
 * data returns null, meaning no update, and versionName and downloadUrl are required while
 * updateContent may be missing.
 */
package com.beltetec.cloud.custom;

import com.xuexiang.xupdate.XUpdate;

import org.json.JSONObject;

public class CustomUpdateParser implements XUpdate.UpdateParser {
    @Override
    public XUpdate.UpdateEntity parseJson(String json) throws Exception {
        JSONObject reply = new JSONObject(json);
        if (reply.getInt("code") != 0) {
            throw new Exception(reply.getString("msg"));
        }
        JSONObject data = reply.optJSONObject("data");
        return data == null ? null : new XUpdate.UpdateEntity(data.getString("versionName"),
                data.optString("updateContent"), data.getString("downloadUrl"));
    }
}
