/*
 * Stand-in for the outside licensing library (not the real one): the error code that a check
 * reports through c.a(d). Its one value is the one the stand-in checker m reports.
 */
package com.a.a.a;

public enum d {
	INVALID_PUBLIC_KEY
}
