// Stand-in for the maker's account-details submission: plain, the maker's account server is not
// rebuilt, so it answers no result; subclasses submit to their own server.
package com.fanzhou.logic;

import com.fanzhou.document.PersonalInfoModifyResult;
import com.fanzhou.task.MyAsyncTask;

public class PersonalInfoSubmitTask extends MyAsyncTask<String, PersonalInfoModifyResult> {

	@Override
	protected PersonalInfoModifyResult doInBackground(String... params) {
		return null;
	}
}
