/*
 * Converts the API's instance array into Instant values that can travel in intent extras and label
 * list rows through toString.
 */
package com.beltetec.cloud.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Instants {
    public static List<Instant> parse(JSONArray array) {
        List<Instant> instants = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object; for anything else optJSONObject gives null and
            // the reads below throw.
            JSONObject item = array.optJSONObject(i);
            Instant instant = new Instant();
            // Absent string fields become empty strings, not null.
            instant.instanceCode = item.optString("instanceCode");
            instant.userInstanceName = item.optString("userInstanceName");
            // Null only when the key is absent; AccreditUtil treats a null expiry as barring
            // full-duration authorization.
            instant.expireTime = item.has("expireTime") ? item.optLong("expireTime") : null;
            instants.add(instant);
        }
        return instants;
    }

    public static class Instant implements Serializable {
        private String instanceCode;
        private String userInstanceName;
        private Long expireTime;

        public String getInstanceCode() {
            return instanceCode;
        }

        public String getUserInstanceName() {
            return userInstanceName;
        }

        public Long getExpireTime() {
            return expireTime;
        }

        @Override
        public String toString() {
            // Shows the user-given name, falling back to the code when the name is empty; list
            // rows and the detail dialog use this text.
            return userInstanceName.isEmpty() ? instanceCode : userInstanceName;
        }
    }
}
