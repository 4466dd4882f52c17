// Stand-in for the maker's dialog: a message, optional content and buttons; every button closes it.
package com.chaoxing.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomerDialog extends Dialog {
	private TextView tvMessage;
	private LinearLayout content;
	private LinearLayout buttons;

	public CustomerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		tvMessage = new TextView(getContext());
		tvMessage.setTextSize(16);
		tvMessage.setVisibility(View.GONE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		buttons = new LinearLayout(context);
		root.addView(tvMessage);
		root.addView(content);
		root.addView(buttons);
		setContentView(root);
	}

	public CustomerDialog setMessage(int resId) {
		return setMessage(getContext().getString(resId));
	}

	public CustomerDialog setMessage(String message) {
		tvMessage.setText(message);
		tvMessage.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomerDialog addContentView(View view) {
		content.addView(view);
		return this;
	}

	public CustomerDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(getContext().getString(resId), listener);
	}

	public CustomerDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		addButton(android.R.id.button1, text, listener, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	public CustomerDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		addButton(android.R.id.button2, getContext().getString(resId), listener, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}

	private void addButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CustomerDialog.this, which);
				}
				dismiss();
			}
		});
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
