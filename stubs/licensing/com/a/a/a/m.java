/*
 * Stand-in for the outside licensing library (not the real one): the licence checker. It is a
 * licence service that always refuses: a(c) answers b(), except that an empty public key is
 * reported as an error through a(d). No key, date or setting makes it allow.
 */
package com.a.a.a;

import android.content.Context;

public class m {
	final Context context;
	final l policy;
	final String publicKey;

	public m(Context context, l policy, String publicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = publicKey;
	}

	/** Answers the check through the callback. */
	public void a(c callback) {
		if (publicKey == null || publicKey.isEmpty()) {
			callback.a(d.INVALID_PUBLIC_KEY);
		} else {
			callback.b();
		}
	}

	/** Ends the checker; the stand-in holds no connection to close. */
	public void a() {
	}
}
