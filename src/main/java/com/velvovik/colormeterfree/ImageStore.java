package com.velvovik.colormeterfree;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 *  @class ImageStore
 *  Util class used to initiate Toast pop-up message.
 */
public final class ImageStore {
	Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);	
	private Context context;
	private Toast toast;
	
	public ImageStore(Context context) {
		this.toast = Toast.makeText(context, "VtpToaster", Toast.LENGTH_SHORT);
		this.context = context;
	}
	
	/**
	 * showMessage(String msg) 
	 * Used to initiate showMessage call.
	 * @param msg Displayed message
	 */
	protected final void showMessage(String msg) {
		/**
		 * Hide previous message.
		 */
		toast.cancel();
		// Above HONEYCOMB a new Toast is built after cancel. On older levels the cancelled one is
		// reused with the new text.
		if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}
}
