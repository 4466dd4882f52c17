// Stand-in for the maker's usage statistics: plain, nothing is recorded or sent.
package com.fanzhou.util;

import android.content.Context;

public class StatWrapper {

	public static void onChangeAccountInfo(Context context) {
	}

	public static void onClearCache(Context context) {
	}

	public static void onOpenBindAccount(Context context) {
	}

	public static void onOpenBorrowInfo(Context context) {
	}

	public static void onOpenRssFavorite(Context context) {
	}

	public static void onOpenScanHistory(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onScanBarcode(Context context) {
	}

	public static void onScanBarcodeManual(Context context) {
	}

	public static void onUserLogout(Context context) {
	}
}
