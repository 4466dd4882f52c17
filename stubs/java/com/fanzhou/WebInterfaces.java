// Stand-in for the maker's server addresses. They are reached through the JVM's http proxy setting;
// the avatar upload goes through DefaultHttpClient, which ignores it, so it takes the same setting here.
package com.fanzhou;

public class WebInterfaces {
	public static final String DOMAIN = "http://mobile.example";
	public static final String BOOK_DOMAIN = "http://book.example";
	public static final String ENG_DOMAIN = "http://eng.example";
	public static final String JOUR_DOMAIN = "http://jour.example";
	public static final String NP_DOMAIN = "http://np.example";
	public static final String QW_DOMAIN = "http://qw.example";
	public static final String WAP_DOMAIN = "http://wap.example";
	public static final String SEND_CHECK_CODE = DOMAIN + "/apis/user/sendCheckCode?phone=%s";
	public static final String MESSAGE_CENTER_UNREAD_COUNT = DOMAIN + "/apis/message/unreadCount?uname=%s";
	public static final String FEEDBACK_UNREAD_COUNT = DOMAIN + "/apis/feedback/unreadCount?uname=%s";
	public static final String UPLOAD_AVATAR = (System.getProperty("http.proxyHost") == null ? DOMAIN
			: "http://" + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort", "80"))
			+ "/apis/avatar/upload";
}
