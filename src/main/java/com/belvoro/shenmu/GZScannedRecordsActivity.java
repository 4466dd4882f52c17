package com.belvoro.shenmu;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.fanzhou.ui.CaptureISBNLoading;

/**
 * Scan history: the codes scanned so far, newest first.
 */
public class GZScannedRecordsActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanned_records);
		View gz_title = findViewById(R.id.gz_title);
		((TextView) gz_title.findViewById(R.id.tv_title)).setText("扫描历史");
		gz_title.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lvRecords = (ListView) findViewById(R.id.lvRecords);
		lvRecords.setEmptyView(findViewById(R.id.tvEmpty));
		lvRecords.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				CaptureISBNLoading.getRecords(this)));
	}
}
