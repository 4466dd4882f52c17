// Stand-in for the maker's module settings: no bookshelf action is configured.
package com.chaoxing.util;

public class ConstantModule {
	public static String BookShelfAction = null;
}
