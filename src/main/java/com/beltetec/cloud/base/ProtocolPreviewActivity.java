package com.beltetec.cloud.base;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltetec.cloud.R;

public class ProtocolPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "yszc" is the privacy policy, "yhxy" the user agreement.
        boolean privacy = "yszc".equals(getIntent().getStringExtra("agreementType"));
        setTitle(privacy ? R.string.privacy_policy : R.string.user_agreement);
        TextView text = new TextView(this);
        text.setText(privacy ? R.string.privacy_policy_text : R.string.user_agreement_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentBelowTitleBar(scrollView);
    }
}
