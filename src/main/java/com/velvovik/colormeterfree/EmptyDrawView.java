/*
 * Implements RegionListener with empty callbacks, so reset and bounds-change notifications do
 * nothing; drawing and touch handling come unchanged from DrawView.
 */
package com.velvovik.colormeterfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/*
 * DrawView that ignores region callbacks.
 */

public final class EmptyDrawView extends DrawView
implements RegionListener
{
	public EmptyDrawView(Context context)
	{
		super(context);
	}

	public final void onReset()
	{
		// Empty
	}

	public final void onBoundsChanged(Rect bounds)
	{
		// Empty
	}

	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
