/*
 * Lists the two view modes, ROOT and COLOR_FINDER, with no extra data.
 */
package com.velvovik.colormeterfree;

public enum ViewMode
{
	ROOT, COLOR_FINDER
}
