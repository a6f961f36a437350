/*
 * Lets the user grant access to one or more chosen instances to a mobile number, either for a
 * typed number of hours or for the full remaining duration. The chosen instances arrive as a
 * serializable list in the chooseInstants extra, on creation or in a later intent delivered to
 * onNewIntent. initExtra rebuilds the selection label and the full-duration controls from that
 * list. The full-duration checkbox, the hour field and the minus/plus buttons share state:
 * checking the box copies the first instance's remaining whole hours into the field and locks
 * manual input. submitAuthorize validates and calls AuthorizedViewModel, whose observed result
 * dismisses loading, shows a toast and closes the screen on success.
 */
package com.beltetec.cloud.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.beltetec.cloud.R;
import com.beltetec.cloud.base.BaseActivity;
import com.beltetec.cloud.data.model.Instants;
import com.beltetec.cloud.databinding.ActivityAuthorizedDeviceBinding;
import com.beltetec.cloud.ui.common.ChooseInstanceActivity;
import com.beltetec.cloud.ui.dialog.DeviceDetailDialogFragment;
import com.beltetec.cloud.util.AccreditUtil;
import com.beltetec.cloud.viewModel.AuthorizedViewModel;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.common.RegexUtils;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

public class AuthorizedDeviceActivity extends BaseActivity {

    private AuthorizedViewModel authorizedViewModel;
    /**
     * Instances being authorized; stays null until an intent carries a chooseInstants extra, and
     * is passed as is, possibly null, to the chooser and the detail dialog.
     */
    private List<Instants.Instant> chooseInstants;
    private ActivityAuthorizedDeviceBinding binding;
    /**
     * Set while the code itself unchecks cbFullDuration, so the checked-change listener ignores
     * that change instead of toasting or resyncing.
     */
    private boolean suppressFullDurationChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAuthorizedDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setLeftClickListener(v -> finish())
                .addAction(new TitleBar.TextAction(getString(R.string.title_authorization_record)) {
                    @SingleClick
                    @Override
                    public void performAction(View view) {
                        startActivity(new Intent(AuthorizedDeviceActivity.this, AuthorizedHistoryActivity.class));
                    }
                });

        // initExtra runs before initFullDuration installs the checked-change listener, so the
        // first UI refresh cannot fire that listener.
        initExtra();
        initViewModel();
        initFullDuration();
        initDurationControls();

        binding.etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accepts 11 digits starting with 13 to 19; each edit re-evaluates the pattern and
                // enables the authorize button only on a match, though submitAuthorize checks it
                // again.
                if (!RegexUtils.isMatch("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$", s.toString())) {
                    binding.etMobile.setError(getString(R.string.invalid_mobile));
                    binding.btAuthorize.setEnabled(false);
                } else {
                    binding.btAuthorize.setEnabled(true);
                }
            }
        });

        binding.tvChange.setOnClickListener(v -> {
            Intent intent = new Intent(AuthorizedDeviceActivity.this, ChooseInstanceActivity.class);
            intent.putExtra("type", "authorize");
            // The current selection, possibly null, goes along under selectedInstants.
            intent.putExtra("selectedInstants", (Serializable) chooseInstants);
            startActivity(intent);
        });
        binding.tvDetail.setOnClickListener(v -> {
            DeviceDetailDialogFragment dialog = new DeviceDetailDialogFragment();
            dialog.setInstantList(chooseInstants);
            dialog.show(getSupportFragmentManager(), "DeviceDetailDialogFragment");
        });

        binding.btAuthorize.setOnClickListener(v -> {
            submitAuthorize();
        });
    }

    private void initFullDuration() {
        binding.cbFullDuration.setOnCheckedChangeListener((buttonView, checked) -> {
            if (suppressFullDurationChange) {
                return;
            }
            // Checking is refused when AccreditUtil rejects the current selection: the box is
            // reverted under the suppress flag so the nested listener call returns at once, and a
            // message explains the refusal.
            if (checked && !canUseFullDuration()) {
                suppressFullDurationChange = true;
                binding.cbFullDuration.setChecked(false);
                suppressFullDurationChange = false;
                XToastUtils.toast(getFullDurationDisabledMessage(), Toast.LENGTH_SHORT);
                return;
            }
            // On an accepted check the hour field is overwritten with the first instance's
            // remaining hours and input is locked; unchecking re-enables input without restoring
            // the previous value.
            if (checked) {
                syncDurationFromFirstInstant();
            }
            updateDurationInputEnabled(!checked);
            updateOwnerExpireHint();
        });
    }

    private void initDurationControls() {
        binding.etAuthorizeTimer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While full duration is on, the field is filled by syncDurationFromFirstInstant,
                // so the minus-button state set by updateDurationInputEnabled(false) is left
                // alone.
                if (binding.cbFullDuration.isChecked()) {
                    return;
                }
                // Empty or exactly "0" leaves the minus button as it was; otherwise 1 or less
                // disables it, e.g. 1 disables and 2 enables it.
                if (TextUtils.isEmpty(s) || "0".equals(s.toString())) {
                    return;
                }
                if (Integer.parseInt(s.toString()) <= 1) {
                    binding.ivLeft.setEnabled(false);
                    binding.ivLeft.setImageDrawable(getDrawable(R.mipmap.ic_mimus_time_disable));
                } else {
                    binding.ivLeft.setEnabled(true);
                    binding.ivLeft.setImageDrawable(getDrawable(R.mipmap.ic_mimus_time_enable));
                }
                // Keeps the cursor at the end after the plus/minus buttons replace the text.
                binding.etAuthorizeTimer.setSelection(s.length());
            }
        });
        binding.ivLeft.setOnClickListener(v -> {
            if (binding.cbFullDuration.isChecked()) {
                return;
            }
            String time = binding.etAuthorizeTimer.getText().toString();
            // An empty field is treated as 1, so minus leaves it unchanged because only values
            // above 1 are decremented.
            if (TextUtils.isEmpty(time)) {
                time = "1";
            }
            if (Integer.parseInt(time) > 1) {
                binding.etAuthorizeTimer.setText(String.valueOf(Integer.parseInt(time) - 1));
            }
        });

        binding.ivRight.setOnClickListener(v -> {
            if (binding.cbFullDuration.isChecked()) {
                return;
            }
            String time = binding.etAuthorizeTimer.getText().toString();
            // Empty counts as 1 here too, so plus writes 2; increments stop once the value reaches
            // 30000000.
            if (TextUtils.isEmpty(time)) {
                time = "1";
            }
            if (Integer.parseInt(time) < 30000000) {
                binding.etAuthorizeTimer.setText(String.valueOf(Integer.parseInt(time) + 1));
            }
        });
    }

    private void submitAuthorize() {
        // Validation runs in order: the mobile pattern (with a toast), a non-empty selection
        // (silent return), then either full-duration eligibility re-checked through AccreditUtil
        // or a non-empty, non-"0" hour value.
        if (!RegexUtils.isMatch("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$",
                binding.etMobile.getText())) {
            XToastUtils.toast(getString(R.string.invalid_mobile));
            return;
        }
        if (chooseInstants == null || chooseInstants.isEmpty()) {
            return;
        }
        boolean fullDuration = binding.cbFullDuration.isChecked();
        if (fullDuration) {
            if (!canUseFullDuration()) {
                XToastUtils.toast(getFullDurationDisabledMessage(), Toast.LENGTH_SHORT);
                return;
            }
        } else {
            String time = binding.etAuthorizeTimer.getText().toString();
            if (TextUtils.isEmpty(time) || "0".equals(time)) {
                XToastUtils.toast(getString(R.string.authorized_tip_please_ent_time), Toast.LENGTH_SHORT);
                return;
            }
        }

        // Only instance codes are sent to the server.
        List<String> instantCodes = chooseInstants.stream()
                .map(Instants.Instant::getInstanceCode)
                .collect(Collectors.toList());
        // loading comes from BaseActivity and may be null; the observer in initViewModel dismisses
        // it when a result arrives.
        if (loading != null) {
            loading.show();
        }
        // Full duration sends a null duration with 1 as the last argument; otherwise the typed
        // value goes as the duration and the last argument is null, so only one of the two is set
        // per call.
        if (fullDuration) {
            authorizedViewModel.instanceAccredit(binding.etMobile.getText().toString(), instantCodes, null, 1);
        } else {
            authorizedViewModel.instanceAccredit(binding.etMobile.getText().toString(), instantCodes,
                    Integer.parseInt(binding.etAuthorizeTimer.getText().toString()), null);
        }
    }

    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        authorizedViewModel = new ViewModelProvider(this).get(AuthorizedViewModel.class);
        authorizedViewModel.addContext(this);
        // Error and success are checked independently, and only success closes the screen, so
        // after an error the user stays here and can submit again.
        authorizedViewModel.getAccreditResult().observe(this, result -> {
            if (loading != null)
                loading.dismiss();
            if (result == null)
                return;
            if (result.getError() != null) {
                XToastUtils.toast(result.getError(), Toast.LENGTH_SHORT);
            }
            if (result.getSuccess() != null) {
                XToastUtils.toast(result.getSuccess().getObject().toString(), Toast.LENGTH_SHORT);
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in initExtra return this new intent rather than the one that
        // created the activity.
        setIntent(intent);
        initExtra();
    }

    private void initExtra() {
        Intent intent = getIntent();
        // Without a list the label keeps its current text, but the full-duration controls are
        // still refreshed for whatever selection is already held.
        if (intent == null || !intent.hasExtra("chooseInstants")) {
            refreshFullDurationUi();
            return;
        }
        chooseInstants = (List<Instants.Instant>) intent.getSerializableExtra("chooseInstants");
        if (chooseInstants == null || chooseInstants.isEmpty()) {
            refreshFullDurationUi();
            return;
        }
        // One instance shows its user-given name, or else the part of its code after the last
        // hyphen, e.g. "abc-123" shows "123"; a code with no hyphen is shown whole, since
        // lastIndexOf gives -1 and substring(0) follows. Several instances show a count and reveal
        // the detail link.
        if (chooseInstants.size() == 1) {
            Instants.Instant instant = chooseInstants.get(0);
            if (!TextUtils.isEmpty(instant.getUserInstanceName())) {
                binding.tvAuthSelect.setText(instant.getUserInstanceName());
            } else {
                binding.tvAuthSelect.setText(instant.getInstanceCode().substring(instant.getInstanceCode().lastIndexOf("-") + 1));
            }
            binding.tvDetail.setVisibility(View.GONE);
        } else if (chooseInstants.size() > 1) {
            binding.tvAuthSelect.setText(getString(R.string.common_selected) + chooseInstants.size() + getString(R.string.common_equipment_cnt));
            binding.tvDetail.setVisibility(View.VISIBLE);
        }
        refreshFullDurationUi();
    }

    /**
     * Runs after each selection change: disables the checkbox when the selection is not eligible
     * and silently unchecks it, then sets the hours and the input lock from the final checked
     * state and refreshes the hint.
     */
    private void refreshFullDurationUi() {
        boolean canFull = canUseFullDuration();
        binding.cbFullDuration.setEnabled(canFull);
        if (binding.cbFullDuration.isChecked() && !canFull) {
            suppressFullDurationChange = true;
            binding.cbFullDuration.setChecked(false);
            suppressFullDurationChange = false;
            updateDurationInputEnabled(true);
        }
        if (binding.cbFullDuration.isChecked()) {
            syncDurationFromFirstInstant();
            updateDurationInputEnabled(false);
        } else {
            updateDurationInputEnabled(true);
        }
        updateOwnerExpireHint();
    }

    /**
     * Eligibility is decided by AccreditUtil; chooseInstants is passed through even when null.
     */
    private boolean canUseFullDuration() {
        return AccreditUtil.canUseFullDurationAccredit(chooseInstants);
    }

    /**
     * Batch and single selections get different messages; a null or empty selection gets the
     * single-instance message.
     */
    private String getFullDurationDisabledMessage() {
        if (chooseInstants != null && chooseInstants.size() > 1) {
            return getString(R.string.authorized_full_duration_batch_disabled);
        }
        return getString(R.string.authorized_full_duration_disabled);
    }

    private void syncDurationFromFirstInstant() {
        if (chooseInstants == null || chooseInstants.isEmpty()) {
            return;
        }
        // Only the first instance is read; a missing or non-positive expiry leaves the field
        // untouched.
        Long expireTime = chooseInstants.get(0).getExpireTime();
        if (expireTime == null || expireTime <= 0) {
            return;
        }
        binding.etAuthorizeTimer.setText(String.valueOf(AccreditUtil.getRemainingWholeHours(expireTime)));
    }

    private void updateDurationInputEnabled(boolean enabled) {
        binding.etAuthorizeTimer.setEnabled(enabled);
        // Minus is enabled only when input is on and the current value exceeds 1. When input is on
        // and the value is 1 or less, the minus icon is left as it was.
        binding.ivLeft.setEnabled(enabled && getDurationValue() > 1);
        binding.ivRight.setEnabled(enabled);
        if (!enabled) {
            binding.ivLeft.setImageDrawable(getDrawable(R.mipmap.ic_mimus_time_disable));
        } else if (getDurationValue() > 1) {
            binding.ivLeft.setImageDrawable(getDrawable(R.mipmap.ic_mimus_time_enable));
        }
    }

    /**
     * Empty or non-numeric text yields 0 instead of throwing, so callers can compare against 1
     * without their own try.
     */
    private int getDurationValue() {
        String time = binding.etAuthorizeTimer.getText().toString();
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * The hint shows only with full duration on. Several instances get the batch text, and one
     * instance with a positive expiry gets its formatted expiry and remaining whole hours. Any
     * other case hides the hint.
     */
    private void updateOwnerExpireHint() {
        if (!binding.cbFullDuration.isChecked()) {
            binding.tvOwnerExpireHint.setVisibility(View.GONE);
            return;
        }
        binding.tvOwnerExpireHint.setVisibility(View.VISIBLE);
        if (chooseInstants != null && chooseInstants.size() > 1) {
            binding.tvOwnerExpireHint.setText(getString(R.string.authorized_full_duration_batch_hint));
            return;
        }
        if (chooseInstants == null || chooseInstants.isEmpty()) {
            binding.tvOwnerExpireHint.setVisibility(View.GONE);
            return;
        }
        Long expireTime = chooseInstants.get(0).getExpireTime();
        if (expireTime == null || expireTime <= 0) {
            binding.tvOwnerExpireHint.setVisibility(View.GONE);
            return;
        }
        binding.tvOwnerExpireHint.setText(getString(R.string.authorized_full_duration_single_hint,
                AccreditUtil.formatExpireTime(expireTime),
                AccreditUtil.getRemainingWholeHours(expireTime)));
    }
}
