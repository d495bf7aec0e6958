/*
 * Applies a font loaded through TypeFacedUtils's cache to a whole string. Measure and draw both
 * set the same typeface, so the width used for layout matches the text that is drawn.
 */
package br.com.lorleno.hotelasap.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import br.com.lorleno.hotelasap.utils.TypeFacedUtils;

/**
 * Draws its text with a font from assets, e.g. for action bar titles.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private Typeface typeface;

	public TypefaceSpan(Context context, String font) {
		typeface = TypeFacedUtils.getTypeface(context, font);
	}

	public static SpannableString getSpannableString(Context context, int stringId, String font) {
		return getSpannableString(context, context.getString(stringId), font);
	}

	public static SpannableString getSpannableString(Context context, String text, String font) {
		SpannableString spannable = new SpannableString(text);
		// Covers the whole text; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from
		// taking the font.
		spannable.setSpan(new TypefaceSpan(context, font), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
		// OR-ing the flag keeps the paint's other flags; the same two steps repeat in
		// updateDrawState, so measuring and drawing agree.
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
