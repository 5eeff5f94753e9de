// Stand-in for the Google Mobile Ads SDK (the parts GameAdMob calls): the ad service can't be reached here.
// The stand-in has no mediation adapters, so none is ever made.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
