// Stand-in for the maker's regex helpers: small real implementation of URL, ISBN and phone checks.
package com.fanzhou.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	private static final Pattern URL = Pattern.compile("^((https?|ftp)://|www\\.)\\S+$", Pattern.CASE_INSENSITIVE);
	private static final Pattern ISBN13 = Pattern.compile("(?<!\\d)97[89](?:[- ]?\\d){10}(?!\\d)");
	private static final Pattern ISBN10 = Pattern.compile("(?<!\\d)\\d(?:[- ]?\\d){8}[- ]?[\\dXx](?![\\dXx])");
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkUrl(String s) {
		return s != null && URL.matcher(s.trim()).matches();
	}

	/** Returns the first ISBN-13 (else ISBN-10) in the text with a valid check digit, without hyphens or spaces; null if none. */
	public static String getISBN(String s) {
		if (s == null) {
			return null;
		}
		String isbn = find(ISBN13, s);
		return isbn != null ? isbn : find(ISBN10, s);
	}

	public static boolean checkPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	private static String find(Pattern p, String s) {
		Matcher m = p.matcher(s);
		int from = 0;
		while (from < s.length() && m.find(from)) {
			String isbn = m.group().replaceAll("[- ]", "").toUpperCase();
			if (isbn.length() == 13 ? valid13(isbn) : valid10(isbn)) {
				return isbn;
			}
			from = m.start() + 1;
		}
		return null;
	}

	private static boolean valid13(String isbn) {
		int sum = 0;
		for (int i = 0; i < 13; i++) {
			int d = isbn.charAt(i) - '0';
			sum += (i % 2 == 0) ? d : d * 3;
		}
		return sum % 10 == 0;
	}

	private static boolean valid10(String isbn) {
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			char c = isbn.charAt(i);
			int d = c == 'X' ? 10 : c - '0';
			sum += (10 - i) * d;
		}
		return sum % 11 == 0;
	}
}
