package com.zenroro.club.sv.msg.attachment;

import com.a.a.e_2;

/**
 * Refers to a user by the "userUID" key, type 3.
 */
public class UserAttachment extends BaseAttachment {
	private String userUid;

	public UserAttachment() {
		super(3);
	}

	@Override
	protected void parseParams(e_2 json) {
		// The key casing must match buildParams.
		this.userUid = json.j("userUID");
	}

	@Override
	protected e_2 buildParams() {
		e_2 json = new e_2();
		json.a("userUID", userUid);
		return json;
	}

	public String getUserUid() {
		return userUid;
	}
}
