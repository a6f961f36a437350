/*
 * Shows the app name and a fixed version string, and lets the user open either agreement page or
 * start an update check. The update check posts that same version string to the server through
 * XUpdate. XUpdate then parses the reply with CustomUpdateParser and shows its own themed prompt.
 */
package com.beltetec.cloud.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.beltetec.cloud.R;
import com.beltetec.cloud.base.ProtocolPreviewActivity;
import com.beltetec.cloud.custom.CustomUpdateParser;
import com.beltetec.cloud.databinding.ActivityAboutBinding;
import com.beltetec.cloud.util.ApiClient;
import com.beltetec.cloud.util.TokenUtils;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends AppCompatActivity {
    private ActivityAboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setLeftClickListener(v -> finish());
        binding.tvAppName.setText(getString(R.string.app_name));
        // The version is a literal rather than read from the package, so it and the currVersion
        // sent in checkUpdate have to be kept in step by hand.
        binding.tvVersion.setText(getString(R.string.about_current_version) + "1.0.0.34");
        binding.tvCheckVersion.setOnClickListener(v -> checkUpdate());
        // Both agreement entries open the same preview screen and differ only in the agreementType
        // extra passed to it.
        binding.tvAgreeProtocol.setOnClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, ProtocolPreviewActivity.class);
            intent.putExtra("agreementType", "yhxy");
            startActivity(intent);
        });
        binding.tvAgreePrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, ProtocolPreviewActivity.class);
            intent.putExtra("agreementType", "yszc");
            startActivity(intent);
        });
    }

    private void checkUpdate() {
        // With no stored token the check does nothing and gives the user no feedback.
        if (TextUtils.isEmpty(TokenUtils.getToken())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("currVersion", "1.0.0.34");
        // isGet(false) makes XUpdate POST params to the base URL plus the version endpoint;
        // CustomUpdateParser turns the reply into what the prompt displays.
        XUpdate.newBuild(AboutActivity.this)
                .updateUrl(ApiClient.getBaseUrl() + "platform/get-android-version")
                .params(params)
                .isGet(false)
                .promptThemeColor(ResUtils.getColor(R.color.color_primary))
                .promptButtonTextColor(Color.WHITE)
                .promptTopResId(R.mipmap.bg_update_top_h)
                .promptWidthRatio(1.0f)
                .updateParser(new CustomUpdateParser())
                .update();
    }
}
