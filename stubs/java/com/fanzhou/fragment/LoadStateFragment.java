// Stand-in for the maker's load-state view: shows loading, hides on success, and on failure shows
// the message; tapping the failed state asks the parent fragment to reload.
package com.fanzhou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadStateFragment extends Fragment implements LoadSateCallback {
	private OnReloadClickListener onReloadClickListener;
	private TextView tvState;
	private String message = "正在加载…";
	private boolean failed;
	private boolean success;

	public interface OnReloadClickListener {
		void onReloadClick();
	}

	public static LoadStateFragment getInstanceAndCommit(Fragment parent, FragmentManager fm, int containerId, int style) {
		LoadStateFragment fragment = new LoadStateFragment();
		if (parent instanceof OnReloadClickListener) {
			fragment.onReloadClickListener = (OnReloadClickListener) parent;
		}
		fm.beginTransaction().replace(containerId, fragment).commit();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tvState = new TextView(getActivity());
		tvState.setGravity(Gravity.CENTER);
		tvState.setTextSize(16);
		tvState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (failed && onReloadClickListener != null) {
					failed = false;
					show("正在加载…");
					onReloadClickListener.onReloadClick();
				}
			}
		});
		show(message);
		return tvState;
	}

	public void loadSuccess(FragmentManager fm) {
		success = true;
		failed = false;
		show(message);
	}

	public void loadFailed(String msg, int code) {
		success = false;
		failed = true;
		show(msg);
	}

	private void show(String msg) {
		message = msg;
		if (tvState != null) {
			tvState.setText(msg);
			tvState.setVisibility(success ? View.GONE : View.VISIBLE);
		}
	}
}
