/*
 * Holds the server endpoints the app requests, as public static mutable strings. Some are full
 * addresses and others are String.format templates. In a template, %s takes a string, %d an
 * integer and %f a floating-point value, filled in order. BaseUrl is the base the WebView uses to
 * resolve relative links. Modify_ReaderInfo_url is filled by ReaderInfoSubmitTask with five values
 * in template order.
 */
package com.belvoro.shenmu.myinterface;

public class GZWebInterface {
	public static String shumu_url = "http://203.0.113.10:8087/sms/opac/search/showiphoneSearch.action";
	public static String duzhe_url = "";
	//网站基地址
	public static String BaseUrl = "http://203.0.113.10:8087";

	/**
	 * News list request with type=2 and 20 items per page.
	 */
	public static String jieyue_url = "http://203.0.113.10:8087/sms/opac/news/showNewsList?xc=3&type=2&pageSize=20";
	// 数据库
	public static String shujuku_url = "http://203.0.113.10:8087/sms/more/databaseList.html";
	//二维码
	public static String erweima_url="http://203.0.113.20:8080/sms/opac/user/qrcode_img.action?xc=3";
	//关于我们
	public static String AboutUs_url="http://203.0.113.20:8080/sms/iphone/other/about_nav.jsp";
	//更多
	public static String More_url="http://203.0.113.10:8087/sms/more/more.jsp";
	//读者信息
	public static String ReaderInfo_url="http://203.0.113.20:8080/sms/opac/user/readerInfo.action?xc=3&sn=%s";
	//修改个人信息
	public static String Modify_ReaderInfo_url="http://203.0.113.20:8080/sms/opac/user/updateReader.action?xc=3&sn=%s&phone=%s&nick=%s&pass=%s&email=%s";
	/**
	 * The same list action as jieyue_url, but with type=1.
	 */
	public static String GZGG_url = "http://203.0.113.10:8087/sms/opac/news/showNewsList?xc=3&type=1&pageSize=20";
	public static String GZLIB_URL="http://203.0.113.20:8080/sms/opac/news/aboutNewsList.action?type=6&xc=4&pageSize=20";
	//地图
	public static String GZSelectedLib_url = "http://map.example/map/apis/map/getLibNear?id=%d";
	/**
	 * The three %f slots are filled in order: point, point_x, point_y.
	 */
	public static String GZSelectedLibNearby_url = "http://map.example/map/apis/map/getLibNears?point=%f&point_x=%f&point_y=%f";
	// 挂失
	public static String GZ_guashi="http://203.0.113.20:8080/sms/opac/user/lossReader.action?xc=3&sn=%s";
	//注册
	public static String GZ_registe="http://203.0.113.20:8080/sms/iphone/opac/user/addReader.jsp";
	//我的消息
	public static String GZ_mymessage="http://203.0.113.20:8080/sms/opac/user/myInfo.action";
	//扫码查询
	public static String GZ_gcurl="http://203.0.113.20:8080/search?searchtype=isbn&xc=3&curLib=&kw=%s";
	//资源查询
	public static String GZ_resourceSearch = "http://resource.example/resource/list/search";
	//我的收藏
	public static String GZ_myCollection="http://203.0.113.20:8080/sms/opac/user/collectionStatus.action";
}
