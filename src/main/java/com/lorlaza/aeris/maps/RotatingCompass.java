/*
 * Compass view that runs the base compass setup, then gives it a TrueNorthListener built from this
 * view and its context.
 */
package com.lorlaza.aeris.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RotatingCompass extends AbstractCompass {
    public RotatingCompass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initCompass(View.OnClickListener l) {
        super.initCompass(l);
        // Set after the super call, so this listener is the value left in compassListener.
        compassListener = new TrueNorthListener(this, this.getContext());
    }
}
