package br.com.lorleno.hotelasap.utils;

import android.content.res.Resources;

public class CalculatePixelInDp {

	public static int getDpsFrom(int dimen, Resources resources) {
		float px = resources.getDimension(dimen);
		float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 7 * 1.5 = 10.5 gives 11.
		return (int) (px * scale + 0.5f);
	}
}
