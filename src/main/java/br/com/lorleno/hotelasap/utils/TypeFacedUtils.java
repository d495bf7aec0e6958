package br.com.lorleno.hotelasap.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from assets once each and hands out the cached Typeface.
 */
public class TypeFacedUtils {

	private static final String FONT = "ChaletLondonNineteenEighty.otf";

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/**
	 * Sets the app font on textView, keeping the style (bold, italic) that attrs gave it.
	 */
	public static void applyTypeface(TextView textView, Context context, AttributeSet attrs) {
		Typeface current = textView.getTypeface();
		int style = current == null ? Typeface.NORMAL : current.getStyle();
		textView.setTypeface(getTypeface(context, FONT), style);
	}

	public static synchronized Typeface getTypeface(Context context, String font) {
		Typeface typeface = typefaces.get(font);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), font);
			typefaces.put(font, typeface);
		}
		return typeface;
	}
}
