// Stand-in for the maker's result of a change to the reader's details.
package com.fanzhou.document;

public class PersonalInfoModifyResult {
	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
