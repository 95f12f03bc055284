/*
 * Loads one Typeface from the assets on first use and sets it on text views. A view tree is
 * handled by walking it depth-first.
 */
package com.nordavex.ptf.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives the app's text views its own font (assets/fonts), loaded once and kept for every later
 * call.
 */
public class TypeFacer {

    private static final String FONT = "fonts/DejaVuSans.ttf";

    private static Typeface sTypeface;

    /**
     * Keeps the view's bold or italic style.
     */
    public static void apply(final TextView view) {
        // The first call's view context supplies the assets; every later call reuses the cached
        // face.
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT);
        }
        final Typeface current = view.getTypeface();
        // A view with no typeface set gets NORMAL; a bold view stays bold in the new font.
        view.setTypeface(sTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
    }

    /**
     * The view itself if it is a text view, else every text view below it.
     */
    public static void applyToTree(final View view) {
        // A TextView subclass such as a Button is styled directly, and the walk stops there.
        if (view instanceof TextView) {
            apply((TextView) view);
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToTree(group.getChildAt(i));
            }
        }
    }
}
