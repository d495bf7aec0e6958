/*
 * A Button that, after the standard setup, hands itself, its context and its XML attributes to
 * TypeFacedUtils.applyTypeface.
 */
package br.com.lorleno.hotelasap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.lorleno.hotelasap.utils.TypeFacedUtils;

public class TypefacedButton extends Button {

	public TypefacedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypeFacedUtils.applyTypeface(this, context, attrs);
	}
}
