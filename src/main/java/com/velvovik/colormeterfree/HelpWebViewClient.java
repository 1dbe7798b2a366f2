package com.velvovik.colormeterfree;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient
extends WebViewClient
{
    final HelpActivity helpActivity;

    HelpWebViewClient(HelpActivity activity)
    {
		super();

        helpActivity = activity;
    }

	/**
	 * Only forwards to the base class, as do the other callbacks here.
	 */
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public final void onScaleChanged(WebView view, float oldScale, float newScale)
	{
		super.onScaleChanged(view, oldScale, newScale);
	}

	/**
	 * Loads each requested link in this same WebView, and tells the WebView the link is handled so
	 * it does not load it a second time.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);

		return true;
	}
}
