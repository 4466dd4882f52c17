package com.belvoro.shenmu;

import com.chaoxing.bookshelf.BookShelf;

/**
 * My bookshelf.
 */
public class XJFanZhouMainActivity extends BookShelf {
}
