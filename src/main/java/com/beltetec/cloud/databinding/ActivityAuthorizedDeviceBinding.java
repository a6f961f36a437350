package com.beltetec.cloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.cloud.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class ActivityAuthorizedDeviceBinding {
    private final View rootView;
    public final TitleBar toolbar;
    public final TextView tvAuthSelect, tvChange, tvDetail, tvOwnerExpireHint;
    public final EditText etMobile, etAuthorizeTimer;
    public final ImageView ivLeft, ivRight;
    public final CheckBox cbFullDuration;
    public final Button btAuthorize;

    private ActivityAuthorizedDeviceBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        tvAuthSelect = rootView.findViewById(R.id.tv_auth_select);
        tvChange = rootView.findViewById(R.id.tv_change);
        tvDetail = rootView.findViewById(R.id.tv_detail);
        tvOwnerExpireHint = rootView.findViewById(R.id.tv_owner_expire_hint);
        etMobile = rootView.findViewById(R.id.et_mobile);
        etAuthorizeTimer = rootView.findViewById(R.id.et_authorize_timer);
        ivLeft = rootView.findViewById(R.id.iv_left);
        ivRight = rootView.findViewById(R.id.iv_right);
        cbFullDuration = rootView.findViewById(R.id.cb_full_duration);
        btAuthorize = rootView.findViewById(R.id.bt_authorize);
    }

    public static ActivityAuthorizedDeviceBinding inflate(LayoutInflater inflater) {
        return new ActivityAuthorizedDeviceBinding(inflater.inflate(R.layout.activity_authorized_device, null));
    }

    public View getRoot() {
        return rootView;
    }
}
