/*
 * A startup screen built on Logo that seeds the local school and area tables with this app's own
 * entries and names GuangZhouMainActivity as the screen to open next. The school id, area id and
 * title come from string resources, and the area record takes its domains from WebInterfaces.
 */
package com.belvoro.shenmu;

import android.content.Intent;
import android.os.Bundle;

import com.fanzhou.WebInterfaces;
import com.fanzhou.school.dao.SqliteAreaDao;
import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.school.document.AreaInfo;
import com.fanzhou.school.document.SchoolInfo;
import com.fanzhou.ui.Logo;

public class LogoGuangZhou extends Logo {
	private static final int cityId = 1; 
	private SqliteSchoolsDao schoolsDao;
	private SqliteAreaDao areaDao;
	
	/**
	 * The DAOs are assigned before super.onCreate, so they exist before the superclass setup
	 * begins.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		schoolsDao = SqliteSchoolsDao.getInstance(getApplicationContext());
		areaDao = SqliteAreaDao.getInstance(getApplicationContext());
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * insertOrUpdate writes both records, with city id 1 and blank or zero for the remaining
	 * fields.
	 */
	private void insertSchoolInfo(){
		SchoolInfo schoolInfo = new SchoolInfo(
				Integer.parseInt(getResources().getString(R.string.school_id)), 
				getResources().getString(R.string.app_title),
				"", "", "", Integer.parseInt(getResources().getString(R.string.area_id)), 
				cityId, "", "", "", "", 0);
		schoolsDao.insertOrUpdate(schoolInfo);
		AreaInfo areaInfo = new AreaInfo(
				Integer.parseInt(getResources().getString(R.string.area_id)),
				"", 
				getResources().getString(R.string.app_title), 
				WebInterfaces.DOMAIN, WebInterfaces.BOOK_DOMAIN, 
				WebInterfaces.ENG_DOMAIN, WebInterfaces.JOUR_DOMAIN, 
				WebInterfaces.NP_DOMAIN, WebInterfaces.QW_DOMAIN, 
				WebInterfaces.WAP_DOMAIN);
		areaDao.insertOrUpdate(areaInfo);
	}
	
	/**
	 * Seeds only when neither the school id nor the area id exists. If either is present, nothing
	 * is written. Non-numeric id resources make parseInt throw.
	 */
	protected void updateSchools(){
		if(!schoolsDao.exist(Integer.parseInt(getResources().getString(R.string.school_id)))
				&& !areaDao.exist(Integer.parseInt(getResources().getString(R.string.area_id)))){
			insertSchoolInfo();
		} 
	}
	
	@Override
	protected Intent getMainIntent() {
		return new Intent(this, GuangZhouMainActivity.class);
	}
}
