/*
 * Loads the authorization records and lists each as two lines: mobile, instance code and either
 * its hours or "full duration", then its creation time.
 */
package com.beltetec.cloud.ui.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltetec.cloud.base.BaseActivity;
import com.beltetec.cloud.util.AccreditUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AuthorizedHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentBelowTitleBar(listView);
        loadList("instance/accredit-record", records -> {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                // A record without hours is a full-duration one; {hours: 5} shows as "5 hours".
                String hours = record.has("hours") ? record.optInt("hours") + " hours" : "full duration";
                lines.add(record.optString("mobile") + " - " + record.optString("instanceCode") + " - " + hours + "\n"
                        + AccreditUtil.formatExpireTime(record.optLong("createTime")));
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        });
    }
}
