/*
 * Debug screen that shows every extra of the launching intent as key, value and runtime class name
 * in a full-screen text view.
 */
package com.taobao.taopai.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;

public class TestOutputActivity extends BaseControllerActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		TextView view = new TextView(this);
		view.setText("no output");
		layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		// When the intent carries no extras, the placeholder text set above stays on screen.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		String output = "";
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// A null value prints "null" for both the value and the class name. Each entry ends
			// with a blank line, and the string is rebuilt once per key.
			output += String.format("%s : %s (%s)\n\n", key, String.valueOf(value), value == null ? "null": value.getClass().getName());
		}
		view.setText(output);
	}
}
