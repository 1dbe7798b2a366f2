package com.velvovik.math;

/**
 * @class Vector2
 * Two-component float vector used for the overlay's size constants.
 */
public final class Vector2 {
	public float x = 0;
	public float y = 0;

	public Vector2() {
	}

	public final void set(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Multiplies each component by its own factor.
	 */
	public final void scale(final float sx, final float sy) {
		x *= sx;
		y *= sy;
	}
}
