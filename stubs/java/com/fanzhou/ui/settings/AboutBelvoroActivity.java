// Stand-in for the maker's about screen screen: plain, it shows its name and what it was given.
package com.fanzhou.ui.settings;

import com.fanzhou.ui.PlainScreenActivity;

public class AboutBelvoroActivity extends PlainScreenActivity {
}
