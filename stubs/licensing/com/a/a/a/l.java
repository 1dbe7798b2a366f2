/*
 * Stand-in for the outside licensing library (not the real one): the licence policy. It holds
 * what it is given; the stand-in checker m refuses whatever it holds.
 */
package com.a.a.a;

import android.content.Context;

public class l {
	Context context;
	a_2 obfuscator;
	boolean flag;

	public l(Context context, a_2 obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}

	public void a(boolean flag) {
		this.flag = flag;
	}

	public void a(Context context, a_2 obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}
