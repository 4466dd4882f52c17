// Stand-in for the push SDK's clicked-notification result: plain, the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
