/*
 * Stand-in for the outside licensing library (not the real one): the callback interface that a
 * licence check answers through. Written from the app's callers only.
 */
package com.a.a.a;

public interface c {
	/** Access allowed. */
	void a();

	/** Access not allowed. */
	void b();

	/** The check could not be made. */
	void a(d errorCode);
}
