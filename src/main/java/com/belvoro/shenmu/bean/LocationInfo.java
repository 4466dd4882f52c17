package com.belvoro.shenmu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A library's place: what the map lookups return and LibMapActivity shows.
 */
public class LocationInfo implements Parcelable {
	private int id;
	private int libid;
	private String address;
	private String name;
	private String lib_describe;
	private String telephone;
	private double point;
	private double point_x;
	private double point_y;

	public LocationInfo() {
	}

	protected LocationInfo(Parcel in) {
		id = in.readInt();
		libid = in.readInt();
		address = in.readString();
		name = in.readString();
		lib_describe = in.readString();
		telephone = in.readString();
		point = in.readDouble();
		point_x = in.readDouble();
		point_y = in.readDouble();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLibid(int libid) {
		this.libid = libid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLib_describe() {
		return lib_describe;
	}

	public void setLib_describe(String lib_describe) {
		this.lib_describe = lib_describe;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public double getPoint_x() {
		return point_x;
	}

	public void setPoint_x(double point_x) {
		this.point_x = point_x;
	}

	public double getPoint_y() {
		return point_y;
	}

	public void setPoint_y(double point_y) {
		this.point_y = point_y;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(libid);
		dest.writeString(address);
		dest.writeString(name);
		dest.writeString(lib_describe);
		dest.writeString(telephone);
		dest.writeDouble(point);
		dest.writeDouble(point_x);
		dest.writeDouble(point_y);
	}

	public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
		@Override
		public LocationInfo createFromParcel(Parcel in) {
			return new LocationInfo(in);
		}

		@Override
		public LocationInfo[] newArray(int size) {
			return new LocationInfo[size];
		}
	};
}
