/*
 * Gives an EditText a transparent rectangular background outlined in the disabled-button color,
 * and sets its text and hint colors, all looked up by name from StyleResources;
 * createStrokeDrawable builds the outline that styleEditText installs.
 */
package net.pelvevik.androidcolocator.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.StyleResources;
import com.allevan.railbird.R;

public class EditTextStyler {

    private static Drawable createStrokeDrawable(final Context context, final int borderColor) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.RECTANGLE);

        // Stroke width comes from a dimension resource converted to whole pixels, so the outline
        // scales with screen density.
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.edit_text_size), borderColor);
        return drawable;
    }

    public static final void styleEditText(EditText v) {
        // A null view is ignored rather than styled.
        if (v == null) {
            return;
        }

        ViewUtils.setBackground(v, createStrokeDrawable(v.getContext(), StyleResources.getInstance(v.getContext()).getColor("button_background_disabled")));
        v.setTextColor(StyleResources.getInstance(v.getContext()).getColor("holo_theme"));
        v.setHintTextColor(StyleResources.getInstance(v.getContext()).getColor("text_hint"));
    }
}
