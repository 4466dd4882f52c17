// Stand-in for the maker's web page settings, handed between screens as a Parcelable.
package com.fanzhou.document;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewerParams implements Parcelable {
	private String url;
	private String title;
	private String action;
	private String homeAction;
	private String homeBroadcastAction;
	private int useClientTool;
	private int checkLogin;
	private int showWebHomeBtn;
	private int showBackBtnOnFrontPage;
	private int showWebHomeBtnOnFrontPage;
	private int favoritesType;
	private boolean scalability;

	public WebViewerParams() {
	}

	protected WebViewerParams(Parcel in) {
		url = in.readString();
		title = in.readString();
		action = in.readString();
		homeAction = in.readString();
		homeBroadcastAction = in.readString();
		useClientTool = in.readInt();
		checkLogin = in.readInt();
		showWebHomeBtn = in.readInt();
		showBackBtnOnFrontPage = in.readInt();
		showWebHomeBtnOnFrontPage = in.readInt();
		favoritesType = in.readInt();
		scalability = in.readInt() == 1;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getHomeAction() {
		return homeAction;
	}

	public void setHomeAction(String homeAction) {
		this.homeAction = homeAction;
	}

	public String getHomeBroadcastAction() {
		return homeBroadcastAction;
	}

	public void setHomeBroadcastAction(String homeBroadcastAction) {
		this.homeBroadcastAction = homeBroadcastAction;
	}

	public int getUseClientTool() {
		return useClientTool;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public int getCheckLogin() {
		return checkLogin;
	}

	public void setCheckLogin(int checkLogin) {
		this.checkLogin = checkLogin;
	}

	public int getShowWebHomeBtn() {
		return showWebHomeBtn;
	}

	public void setShowWebHomeBtn(int showWebHomeBtn) {
		this.showWebHomeBtn = showWebHomeBtn;
	}

	public int getShowBackBtnOnFrontPage() {
		return showBackBtnOnFrontPage;
	}

	public void setShowBackBtnOnFrontPage(int showBackBtnOnFrontPage) {
		this.showBackBtnOnFrontPage = showBackBtnOnFrontPage;
	}

	public int getShowWebHomeBtnOnFrontPage() {
		return showWebHomeBtnOnFrontPage;
	}

	public void setShowWebHomeBtnOnFrontPage(int showWebHomeBtnOnFrontPage) {
		this.showWebHomeBtnOnFrontPage = showWebHomeBtnOnFrontPage;
	}

	public int getFavoritesType() {
		return favoritesType;
	}

	public void setFavoritesType(int favoritesType) {
		this.favoritesType = favoritesType;
	}

	public boolean isScalability() {
		return scalability;
	}

	public void setScalability(boolean scalability) {
		this.scalability = scalability;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(action);
		dest.writeString(homeAction);
		dest.writeString(homeBroadcastAction);
		dest.writeInt(useClientTool);
		dest.writeInt(checkLogin);
		dest.writeInt(showWebHomeBtn);
		dest.writeInt(showBackBtnOnFrontPage);
		dest.writeInt(showWebHomeBtnOnFrontPage);
		dest.writeInt(favoritesType);
		dest.writeInt(scalability ? 1 : 0);
	}

	public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
		public WebViewerParams createFromParcel(Parcel in) {
			return new WebViewerParams(in);
		}

		public WebViewerParams[] newArray(int size) {
			return new WebViewerParams[size];
		}
	};
}
