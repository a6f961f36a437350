/*
 * Lists the given instances in a plain dialog, one row each: the label from toString plus, when an
 * expiry is known, a second line with it as local date and time.
 */
package com.beltetec.cloud.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.beltetec.cloud.data.model.Instants;
import com.beltetec.cloud.util.AccreditUtil;

import java.util.List;

public class DeviceDetailDialogFragment extends DialogFragment {
    private List<Instants.Instant> instantList;

    public void setInstantList(List<Instants.Instant> instantList) {
        this.instantList = instantList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setInstantList must run before the dialog is built; a null list throws here.
        String[] items = instantList.stream()
                .map(i -> i + (i.getExpireTime() == null ? "" : "\nExpires " + AccreditUtil.formatExpireTime(i.getExpireTime())))
                .toArray(String[]::new);
        return new AlertDialog.Builder(requireContext()).setItems(items, null).create();
    }
}
