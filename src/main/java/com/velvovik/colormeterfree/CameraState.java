package com.velvovik.colormeterfree;

/**
 * @enum CameraState
 * Camera lifecycle states.
 */
public enum CameraState {
	/**
	 * UNKNOWN differs from CLOSED: no camera has been opened yet.
	 */
	UNKNOWN, // before opening camera
	CLOSED,  // after closing camera
	OPEN,    // after open camera before start preview
	STOPPED, // after stopping preview
	STARTED  // after starting preview
}
