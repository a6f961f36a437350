/*
 * Shows the privacy policy when the intent's agreementType extra is "yszc" and the user agreement
 * otherwise, including when the extra is missing, as title and plain text under the title bar.
 */
package com.beltetec.cloud.base;

import android.os.Bundle;
import android.widget.TextView;

import com.beltetec.cloud.R;

public class ProtocolPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean privacy = "yszc".equals(getIntent().getStringExtra("agreementType"));
        setTitle(privacy ? R.string.privacy_policy : R.string.user_agreement);
        TextView text = new TextView(this);
        text.setText(privacy ? R.string.privacy_policy_text : R.string.user_agreement_text);
        setContentBelowTitleBar(text);
    }
}
