package com.qwapi.adclient.android.view;

import android.content.Context;
import android.view.View;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;

/**
 * Stand-in for the QuattroWireless ad banner (an ad service, not rebuilt here): an empty View
 * that takes the place of the banner in the app's layouts. It fetches and shows no ads.
 */
public class QWAdView extends View
{
	public QWAdView(Context context, String siteId, String publisherId, MediaType mediaType,
			Placement placement, DisplayMode displayMode, int refreshInterval,
			AnimationType animationType, AdRequestorEventsListener listener, boolean testMode)
	{
		super(context);
	}
}
