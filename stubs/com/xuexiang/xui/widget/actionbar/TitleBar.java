/*
 * Children run back, title taking the spare width, then actions; the title is read once, when the
 * bar is built.
 */
package com.xuexiang.xui.widget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.*;

/**
 * Stand-in for XUI's TitleBar: a back control, the activity's title and text actions.
 */
public class TitleBar extends LinearLayout {
  private final TextView back = addText("< Back");

  public TitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    addText(((Activity) context).getTitle()).setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
  }

  public TitleBar setLeftClickListener(OnClickListener listener) {
    back.setOnClickListener(listener);
    return this;
  }

  public TitleBar addAction(TextAction action) {
    addText(action.text).setOnClickListener(action::performAction);
    return this;
  }

  private TextView addText(CharSequence text) {
    TextView view = new TextView(getContext());
    view.setText(text);
    view.setPadding(24, 24, 24, 24);
    addView(view);
    return view;
  }

  public abstract static class TextAction {
    private final String text;

    public TextAction(String text) {
      this.text = text;
    }

    public abstract void performAction(View view);
  }
}
