/*
 * Abstract base whose location and activation-ID getters return null unless overridden.
 */
package org.galdera.ads;

public abstract class Ads {

	public AdsLocation getAdsLocation() {
		return null;
	}

	public String getActivationAppID(int flag) {
		return null;
	}

}
