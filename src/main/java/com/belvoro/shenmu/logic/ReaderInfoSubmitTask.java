/*
 * Background step of a reader-info update: it builds the update URL from five parameters and
 * returns the parsed server reply.
 */
package com.belvoro.shenmu.logic;

import com.fanzhou.document.PersonalInfoModifyResult;
import com.fanzhou.logic.PersonalInfoSubmitTask;
import com.fanzhou.util.NetUtil;
import com.belvoro.shenmu.myinterface.GZWebInterface;

public class ReaderInfoSubmitTask extends PersonalInfoSubmitTask {

	@Override
	protected PersonalInfoModifyResult doInBackground(String... params) {
		// Parameters must come in the order sn, phone, nick, pass, email; fewer than five throw
		// ArrayIndexOutOfBoundsException.
		String sn=params[0];
		String phone=params[1];
		String nick=params[2];
		String pass=params[3];
		String email=params[4];
		// sn goes into the template unencoded, while the other four values are encoded first.
		String completeUrl=String.format(GZWebInterface.Modify_ReaderInfo_url, sn,NetUtil.encodeParamter(phone), NetUtil.encodeParamter(nick),
				NetUtil.encodeParamter(pass), NetUtil.encodeParamter(email));
		return JsonParser.getPersonInfoModifyResult(completeUrl);
	}

}
