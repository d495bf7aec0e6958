/*
 * A TextView that, after the standard setup, hands itself, its context and its XML attributes to
 * TypeFacedUtils.applyTypeface.
 */
package br.com.lorleno.hotelasap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.lorleno.hotelasap.utils.TypeFacedUtils;

public class TypefacedTextView extends TextView {

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypeFacedUtils.applyTypeface(this, context, attrs);
	}
}
