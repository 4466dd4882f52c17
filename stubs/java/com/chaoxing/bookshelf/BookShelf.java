// Stand-in for the maker's reader bookshelf: plain, it shows its name and what it was given.
package com.chaoxing.bookshelf;

import com.fanzhou.ui.PlainScreenActivity;

public class BookShelf extends PlainScreenActivity {
}
