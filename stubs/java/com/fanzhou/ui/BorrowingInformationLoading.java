// Stand-in for the maker's borrowing information screen: plain, it shows its name and what it was given.
package com.fanzhou.ui;

public class BorrowingInformationLoading extends PlainScreenActivity {
}
