// Stand-in for the maker's JSON helper: reads the page settings a web page posts.
package com.fanzhou.util;

import com.fanzhou.document.WebViewerParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * {"webUrl":..., "title":..., "checkLogin":0|1, "useClientTool":0|1}; null when it is not JSON
	 * or has no webUrl.
	 */
	public static WebViewerParams parseWebViewParams(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (StringUtil.isEmpty(obj.optString("webUrl"))) {
				return null;
			}
			WebViewerParams params = new WebViewerParams();
			params.setUrl(obj.optString("webUrl"));
			params.setTitle(obj.optString("title"));
			params.setCheckLogin(obj.optInt("checkLogin"));
			params.setUseClientTool(obj.optInt("useClientTool"));
			return params;
		} catch (JSONException e) {
			return null;
		}
	}
}
