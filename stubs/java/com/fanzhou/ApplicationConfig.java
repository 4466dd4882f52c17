// Stand-in for the maker's application settings: no custom actions, no automatic update.
package com.fanzhou;

public class ApplicationConfig {
	public static String SelectSchoolAction = null;
	public static String LoginAction = null;
	public static boolean isUpdateVersion = false;
	public static boolean isUpdateVersionInFanzhou = false;
}
