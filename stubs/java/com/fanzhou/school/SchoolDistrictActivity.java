// Stand-in for the maker's school choice screen: plain list of the stored schools; the chosen school
// leads on to sign-in, whose result it hands back as its own.
package com.fanzhou.school;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.school.document.SchoolInfo;
import com.fanzhou.ui.LoginActivity;

public class SchoolDistrictActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<SchoolInfo> schools = SqliteSchoolsDao.getInstance(this).getAll();
		List<String> names = new ArrayList<String>();
		for (SchoolInfo s : schools) {
			names.add(s.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SchoolInfo s = schools.get(position);
				SaveLoginInfo.saveSchoolId(SchoolDistrictActivity.this, s.getId());
				SaveLoginInfo.saveAreaId(SchoolDistrictActivity.this, s.getAreaId());
				startActivityForResult(new Intent(SchoolDistrictActivity.this, LoginActivity.class), 0);
			}
		});
		setContentView(list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode);
		finish();
	}
}
