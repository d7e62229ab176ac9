/*
 * Stand-in for the ads service's request, which is not rebuilt here: the builder makes an empty
 * request for the AdView stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
