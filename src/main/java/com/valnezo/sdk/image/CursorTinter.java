/*
 * Tints an EditText's text cursor. It reads TextView's private cursor resource id through
 * reflection, loads that drawable, applies a SRC_IN color filter and writes the result into the
 * private cursor drawable array of the view's editor object.
 */
package com.valnezo.sdk.image;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CursorTinter {
    public static void setCursorColor(EditText editText, int color) {
        int cursorRedId;

        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Without the resource id there is nothing to tint, so any reflection failure here
            // returns and leaves the cursor unchanged.
            cursorRedId = f.getInt(editText);
        } catch (Exception ignored) {
            return;
        }

        Drawable cursorDrawable;

        try {
            // Any failure from here on is swallowed as well; the cursor then keeps its default
            // look.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            cursorDrawable = editText.getContext().getResources().getDrawable(cursorRedId);
            cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Both array slots hold the same tinted drawable instance.
            Drawable[] drawables = new Drawable[] { cursorDrawable, cursorDrawable };

            Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableField.setAccessible(true);
            drawableField.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }
}
