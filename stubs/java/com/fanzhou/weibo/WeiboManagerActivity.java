// Stand-in for the maker's account binding screen: plain, it shows its name and what it was given.
package com.fanzhou.weibo;

import com.fanzhou.ui.PlainScreenActivity;

public class WeiboManagerActivity extends PlainScreenActivity {
}
