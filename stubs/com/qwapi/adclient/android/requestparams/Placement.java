package com.qwapi.adclient.android.requestparams;

/**
 * Stand-in for the QuattroWireless ad library's Placement (an ad service, not rebuilt here):
 * only the constants that the app passes to QWAdView.
 */
public enum Placement
{
	top, bottom
}
