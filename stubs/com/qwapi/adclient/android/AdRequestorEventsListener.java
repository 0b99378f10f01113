package com.qwapi.adclient.android;

/**
 * Stand-in for the QuattroWireless ad library's listener of ad requests (an ad service, not
 * rebuilt here). The app only hands a new one to QWAdView; no ad request is ever made.
 */
public class AdRequestorEventsListener
{
}
