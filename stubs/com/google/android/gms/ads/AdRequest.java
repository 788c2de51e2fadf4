// Stand-in for the AdMob SDK's AdRequest (served by no registry reachable here): an empty request and its builder.
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * This Builder offers only build(), while the real AdMob builder also takes settings such as
	 * keywords.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
