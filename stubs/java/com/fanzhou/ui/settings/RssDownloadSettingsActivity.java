// Stand-in for the maker's offline download settings screen: plain, it shows its name and what it was given.
package com.fanzhou.ui.settings;

import com.fanzhou.ui.PlainScreenActivity;

public class RssDownloadSettingsActivity extends PlainScreenActivity {
}
