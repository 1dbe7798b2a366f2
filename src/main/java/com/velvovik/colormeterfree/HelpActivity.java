/*
 * Shows the bundled help page from the app assets in a WebView with zoom controls and no caching.
 * Above Donut it also widens the viewport and turns on overview loading through reflection, so the
 * code still runs where that setter is missing.
 */
package com.velvovik.colormeterfree;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HelpActivity extends Activity {

	private WebView webView;

	private static Method loadWithOverviewMethod = null;

	/**
	 * Parsed from the string SDK field so it can be compared with the version codes.
	 */
	Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);	    
	    
	    this.requestWindowFeature(Window.FEATURE_PROGRESS);
		
		this.setContentView(R.layout.help);
		webView = (WebView) findViewById(R.id.helpWV);
		
		// Zoom control
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		
		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new HelpWebViewClient(this));
		
		// Zoom to fit on-screen
		webView.getSettings().setJavaScriptEnabled(true);
		// The setter is looked up by reflection; any failure is printed, and the page still loads
		// below.
		if (sdkVersion > Build.VERSION_CODES.DONUT) {
			webView.getSettings().setUseWideViewPort(true);
			try {
				loadWithOverviewMethod = WebSettings.class.getMethod(
						"setLoadWithOverviewMode", Boolean.TYPE);
				loadWithOverviewMethod.invoke(webView.getSettings(), true);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
		
		webView.loadUrl("file:///android_asset/help.html");
	}

}
