package com.velvovik.colormeterfree;

import android.content.Context;

/**
 * @class AppState
 * Holds application state across several activities.
 */
public final class AppState {
	
	public boolean verbose = false;

	public int level = 1;
	
	/** 
	 * Context passed on the first getInstance() call.
	 */
	private static Context appContext = null;
	
	private static AppState instance;
	private boolean enabled;

	/**
	 * Side in pixels of the square around the marker whose colour is averaged in a snapshot.
	 */
	public int zoomSize = 10;

	/**
	 * Preview that feeds the overlay, kept across activities; nothing stores one yet, so it reads null.
	 */
	private CameraPreview frameSource = null;
	
	private AppState(Context context) {
		AppState.appContext = context;
	}	
	
	public static Context getContext() {
		return AppState.appContext;
	}
	
	/**
	 * getInstance(Context context) 
	 * Used to  obtain a singleton instance.
	 * To obtain application context pass getApplicationContext().
	 * @param context context stored on first call
	 * @return singleton instance
	 */
	public synchronized static AppState getInstance(Context context) {
		// Only the first call's context is stored. Later calls return the same instance and ignore
		// their argument, so pass the application context to avoid holding an activity.
		if (instance == null) 
			instance = new AppState(context);
		return instance;
	}
	
	public final void setEnabled(boolean val) {
		enabled = val;
	}	
	
	public final boolean isEnabled() {
		return enabled;
	}		

	public final CameraPreview getFrameSource() {
		return frameSource;
	}
}
