// Stand-in for support-v4's KeyEventCompat, removed after support 25 and still used by VerticalViewPager 19.0.1
// (fr.castorflex.android.verticalviewpager) for key navigation.
package android.support.v4.view;

import android.view.KeyEvent;

public final class KeyEventCompat {
    private KeyEventCompat() {
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }
}
