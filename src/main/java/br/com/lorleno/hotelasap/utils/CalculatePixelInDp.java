package br.com.lorleno.hotelasap.utils;

import android.content.res.Resources;

public class CalculatePixelInDp {

	public static int getDpsFrom(int dimen, Resources resources) {
		// getDimension already gives pixels at the display's density (48dp is 72px at 1.5).
		float px = resources.getDimension(dimen);
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10.5 gives 11.
		return (int) (px + 0.5f);
	}
}
