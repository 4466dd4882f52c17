/*
 * The back button steps back through the web client's history and closes the activity only when no
 * earlier page is left.
 */
package com.belvoro.shenmu;

import android.view.View;

import com.fanzhou.ui.WebAppWebViewer;

public class GZWebAppWebViewer extends WebAppWebViewer {
	@Override
	protected void initListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webClient.canGoBack()){
					webClient.goBack();
				}else{
					finish();
				}			
			}
		});
	}
}
