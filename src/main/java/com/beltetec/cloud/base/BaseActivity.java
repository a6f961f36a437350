/*
 * Base for screens: creates a progress dialog, places a view under a title bar whose back control
 * finishes the screen, and loads JSON arrays from the API, toasting the error instead of calling
 * back.
 */
package com.beltetec.cloud.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.beltetec.cloud.util.ApiClient;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import org.json.JSONArray;

import java.util.function.Consumer;

public class BaseActivity extends AppCompatActivity {
    protected ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new ProgressDialog(this);
    }

    /**
     * Replaces the whole content view with a vertical root, bar first, and returns the bar so
     * callers can add actions.
     */
    protected TitleBar setContentBelowTitleBar(View content) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this, null).setLeftClickListener(v -> finish());
        root.addView(titleBar);
        root.addView(content);
        setContentView(root);
        return titleBar;
    }

    protected void loadList(String path, Consumer<JSONArray> onLoaded) {
        ApiClient.call(this, path, null, (data, error) -> {
            if (error != null) {
                XToastUtils.toast(error);
            } else {
                // Expects the reply data to be a JSON array; any other type makes this cast throw.
                onLoaded.accept((JSONArray) data);
            }
        });
    }
}
