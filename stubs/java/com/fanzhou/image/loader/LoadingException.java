// Stand-in for the maker's image loading error: plain exception.
package com.fanzhou.image.loader;

public class LoadingException extends Exception {

	public LoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
