package com.velvovik.colormeterfree;

/**
 * @enum Alignment
 * GUI alignment settings.
 */
public enum Alignment {
	/**
	 * Edge values plus CENTER for placing GUI elements.
	 */
	LEFT, 
	TOP, 
	RIGHT,
	BOTTOM,
	CENTER
}
