/*
 * Shows every instance from instance/list as a multi-choice list, pre-checks those whose codes
 * appear in the selectedInstants extra, and on Confirm sends the checked ones in the
 * chooseInstants extra to the authorize screen with clear-top and single-top flags, so an existing
 * instance of that screen receives them as a new intent, then closes.
 */
package com.beltetec.cloud.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltetec.cloud.base.BaseActivity;
import com.beltetec.cloud.data.model.Instants;
import com.beltetec.cloud.ui.setting.AuthorizedDeviceActivity;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseInstanceActivity extends BaseActivity {
    /**
     * Holds rows in list order, which confirm relies on to map checked positions back to
     * instances.
     */
    private final List<Instants.Instant> instants = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentBelowTitleBar(listView).addAction(new TitleBar.TextAction("Confirm") {
            @Override
            public void performAction(View view) {
                confirm();
            }
        });
        // Null when the caller sends no selection; then nothing is pre-checked.
        List<Instants.Instant> selected = (List<Instants.Instant>) getIntent().getSerializableExtra("selectedInstants");
        loadList("instance/list", data -> {
            instants.addAll(Instants.parse(data));
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, instants));
            // Runs after the adapter is set so the rows exist; matching is by instance code, not
            // object identity.
            for (int i = 0; selected != null && i < instants.size(); i++) {
                String code = instants.get(i).getInstanceCode();
                listView.setItemChecked(i, selected.stream().anyMatch(s -> s.getInstanceCode().equals(code)));
            }
        });
    }

    private void confirm() {
        ArrayList<Instants.Instant> chosen = new ArrayList<>();
        for (int i = 0; i < instants.size(); i++) {
            if (listView.isItemChecked(i)) {
                chosen.add(instants.get(i));
            }
        }
        startActivity(new Intent(this, AuthorizedDeviceActivity.class).putExtra("chooseInstants", chosen)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
