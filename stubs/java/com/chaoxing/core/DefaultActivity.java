// Stand-in for the maker's base activity: plain, the screens' own code does the work.
package com.chaoxing.core;

import android.app.Activity;

public class DefaultActivity extends Activity {
}
