/*
 * Fetches a URL through NetUtil and reads its JSON reply into a PersonalInfoModifyResult holding
 * result and msg. Returns null when nothing is fetched or the JSON fails to parse.
 */
package com.belvoro.shenmu.logic;

import com.fanzhou.document.PersonalInfoModifyResult;
import com.fanzhou.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	public static PersonalInfoModifyResult getPersonInfoModifyResult(String submitUrl) {
		String json = NetUtil.getString(submitUrl, true);
		if (json == null) {
			return null;
		}
		PersonalInfoModifyResult personInfoModifyResult = null;
		try {
			personInfoModifyResult = new PersonalInfoModifyResult();
			JSONObject obj = new JSONObject(json);
			// optInt and optString give 0 and an empty string when a key is missing.
			personInfoModifyResult.setResult(obj.optInt("result"));
			personInfoModifyResult.setMsg(obj.optString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
			personInfoModifyResult = null;
		}
		return personInfoModifyResult;
	}
}
