// Stand-in for the maker's reader file manager: small real implementation of the size formatting only.
package com.chaoxing.reader.note;

import java.util.Locale;

public class FileManager {

	/** Two decimals with B, KB, MB or GB at 1024 steps, e.g. 1536 gives "1.50KB". */
	public static String formatFileSize(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}
}
