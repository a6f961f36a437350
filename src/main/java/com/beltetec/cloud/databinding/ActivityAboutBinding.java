package com.beltetec.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltetec.cloud.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class ActivityAboutBinding {
    private final View rootView;
    public final TitleBar toolbar;
    public final TextView tvAppName, tvVersion, tvCheckVersion, tvAgreeProtocol, tvAgreePrivacy;

    private ActivityAboutBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        tvAppName = rootView.findViewById(R.id.tv_app_name);
        tvVersion = rootView.findViewById(R.id.tv_version);
        tvCheckVersion = rootView.findViewById(R.id.tv_check_version);
        tvAgreeProtocol = rootView.findViewById(R.id.tv_agree_protocol);
        tvAgreePrivacy = rootView.findViewById(R.id.tv_agree_privacy);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return new ActivityAboutBinding(inflater.inflate(R.layout.activity_about, null));
    }

    public View getRoot() {
        return rootView;
    }
}
