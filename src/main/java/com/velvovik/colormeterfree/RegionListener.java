/*
 * Callbacks for a reset and for a change of the bounds rectangle.
 */
package com.velvovik.colormeterfree;

import android.graphics.Rect;

public interface RegionListener
{
	public void onReset();
	public void onBoundsChanged(Rect bounds);
}
