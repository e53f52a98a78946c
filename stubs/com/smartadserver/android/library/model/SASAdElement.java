/* Stand-in for the Smart AdServer Android SDK (not served): the network answers that it has no ad to deliver. */
package com.smartadserver.android.library.model;

/** An ad as delivered by the ad server; the stand-in never delivers one. */
public class SASAdElement {
}
