// Stand-in for the maker's area record: plain Parcelable.
package com.fanzhou.school.document;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaInfo implements Parcelable {
	private int id;
	private String code;
	private String name;
	private String domain;
	private String bookDomain;
	private String engDomain;
	private String jourDomain;
	private String npDomain;
	private String qwDomain;
	private String wapDomain;

	public AreaInfo(int id, String code, String name, String domain, String bookDomain,
			String engDomain, String jourDomain, String npDomain, String qwDomain, String wapDomain) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.domain = domain;
		this.bookDomain = bookDomain;
		this.engDomain = engDomain;
		this.jourDomain = jourDomain;
		this.npDomain = npDomain;
		this.qwDomain = qwDomain;
		this.wapDomain = wapDomain;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDomain() {
		return domain;
	}

	public String getBookDomain() {
		return bookDomain;
	}

	public String getEngDomain() {
		return engDomain;
	}

	public String getJourDomain() {
		return jourDomain;
	}

	public String getNpDomain() {
		return npDomain;
	}

	public String getQwDomain() {
		return qwDomain;
	}

	public String getWapDomain() {
		return wapDomain;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(domain);
		dest.writeString(bookDomain);
		dest.writeString(engDomain);
		dest.writeString(jourDomain);
		dest.writeString(npDomain);
		dest.writeString(qwDomain);
		dest.writeString(wapDomain);
	}

	public static final Parcelable.Creator<AreaInfo> CREATOR = new Parcelable.Creator<AreaInfo>() {
		@Override
		public AreaInfo createFromParcel(Parcel p) {
			return new AreaInfo(p.readInt(), p.readString(), p.readString(), p.readString(),
					p.readString(), p.readString(), p.readString(), p.readString(),
					p.readString(), p.readString());
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};
}
