/*
 * Stand-in for the outside licensing library (not the real one): the checked exception that
 * the text codec a.a declares.
 */
package com.a.a.a.a;

public class b extends Exception {
}
