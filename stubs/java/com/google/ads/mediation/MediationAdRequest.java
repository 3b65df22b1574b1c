// Stand-in for com.google.ads.mediation.MediationAdRequest of the legacy AdMob SDK (not usable here); type only.
package com.google.ads.mediation;

public class MediationAdRequest {
}
