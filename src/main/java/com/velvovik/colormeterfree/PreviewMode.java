package com.velvovik.colormeterfree;

/**
 *  @enum PreviewMode
 *  Contains supported Camera preview modes.
 */
public enum PreviewMode {
	/**
	 * LIVE is the only mode in which ColorClickListener toggles color updates.
	 */
	SNAPSHOT,
	LIVE
}
