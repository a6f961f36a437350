/*
 * update fetches the URL on a new thread, by GET or, after isGet(false), a JSON POST of params,
 * and parses the reply; back on the main thread it toasts on a null entity or any failure, else
 * shows a dialog styled by the prompt settings whose button views the download URL.
 */
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.os.Handler;
import android.view.*;
import android.widget.*;

import org.json.JSONObject;

import java.net.*;
import java.util.Map;

/**
 * Stand-in for XUpdate: checks the update URL and prompts for a newer version, else toasts.
 */
public final class XUpdate {
  private final Context context;
  private String url;
  private Map<String, Object> params;
  private boolean get = true;
  private int themeColor, buttonTextColor, topResId;
  private float widthRatio;
  private UpdateParser parser;

  private XUpdate(Context context) {
    this.context = context;
  }

  public static XUpdate newBuild(Context context) {
    return new XUpdate(context);
  }

  public XUpdate updateUrl(String url) {
    this.url = url;
    return this;
  }

  public XUpdate params(Map<String, Object> params) {
    this.params = params;
    return this;
  }

  public XUpdate isGet(boolean get) {
    this.get = get;
    return this;
  }

  public XUpdate promptThemeColor(int color) {
    themeColor = color;
    return this;
  }

  public XUpdate promptButtonTextColor(int color) {
    buttonTextColor = color;
    return this;
  }

  public XUpdate promptTopResId(int resId) {
    topResId = resId;
    return this;
  }

  public XUpdate promptWidthRatio(float ratio) {
    widthRatio = ratio;
    return this;
  }

  public XUpdate updateParser(UpdateParser parser) {
    this.parser = parser;
    return this;
  }

  public void update() {
    Handler main = new Handler(context.getMainLooper());
    new Thread(() -> {
      try {
        URLConnection connection = new URL(url).openConnection();
        if (!get) {
          connection.setDoOutput(true);
          connection.getOutputStream().write(new JSONObject(params).toString().getBytes());
        }
        UpdateEntity entity = parser.parseJson(new String(connection.getInputStream().readAllBytes()));
        main.post(() -> prompt(entity));
      } catch (Exception e) {
        main.post(() -> Toast.makeText(context, "Update check failed: " + e, Toast.LENGTH_SHORT).show());
      }
    }).start();
  }

  private void prompt(UpdateEntity entity) {
    if (entity == null) {
      Toast.makeText(context, "You have the newest version", Toast.LENGTH_SHORT).show();
      return;
    }
    ImageView top = new ImageView(context);
    top.setImageResource(topResId);
    AlertDialog dialog = new AlertDialog.Builder(context).setCustomTitle(top)
        .setMessage("Version " + entity.versionName() + "\n" + entity.updateContent())
        .setPositiveButton("Update now", (d, which) ->
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.downloadUrl()))))
        .show();
    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    button.setTextColor(buttonTextColor);
    button.setBackgroundColor(themeColor);
    dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public interface UpdateParser {
    // The newer version, or null.
    UpdateEntity parseJson(String json) throws Exception;
  }

  public record UpdateEntity(String versionName, String updateContent, String downloadUrl) {
  }
}
