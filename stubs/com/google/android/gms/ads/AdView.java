/*
 * Stand-in for the ads service's banner view, which is not rebuilt here: it takes its place in the
 * layout and, handed a request, only logs it. No ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		Log.d("AdView", "Ad request received; the stand-in shows no ad");
	}
}
