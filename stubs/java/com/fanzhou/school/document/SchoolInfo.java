// Stand-in for the maker's school record: plain Parcelable.
package com.fanzhou.school.document;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolInfo implements Parcelable {
	private int id;
	private String name;
	private String logo;
	private String domain;
	private String webUrl;
	private int areaId;
	private int cityId;
	private String shortName;
	private String pinyin;
	private String address;
	private String phone;
	private int type;

	public SchoolInfo(int id, String name, String logo, String domain, String webUrl, int areaId,
			int cityId, String shortName, String pinyin, String address, String phone, int type) {
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.domain = domain;
		this.webUrl = webUrl;
		this.areaId = areaId;
		this.cityId = cityId;
		this.shortName = shortName;
		this.pinyin = pinyin;
		this.address = address;
		this.phone = phone;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getDomain() {
		return domain;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public int getAreaId() {
		return areaId;
	}

	public int getCityId() {
		return cityId;
	}

	public String getShortName() {
		return shortName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public int getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(logo);
		dest.writeString(domain);
		dest.writeString(webUrl);
		dest.writeInt(areaId);
		dest.writeInt(cityId);
		dest.writeString(shortName);
		dest.writeString(pinyin);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<SchoolInfo> CREATOR = new Parcelable.Creator<SchoolInfo>() {
		@Override
		public SchoolInfo createFromParcel(Parcel p) {
			return new SchoolInfo(p.readInt(), p.readString(), p.readString(), p.readString(),
					p.readString(), p.readInt(), p.readInt(), p.readString(), p.readString(),
					p.readString(), p.readString(), p.readInt());
		}

		@Override
		public SchoolInfo[] newArray(int size) {
			return new SchoolInfo[size];
		}
	};
}
