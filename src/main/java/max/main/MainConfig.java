/*
 * Shared constants for view sizing, visibility, text encoding and activity transition codes, plus
 * a settable global class used when binding UI elements.
 */
package max.main;

import android.view.View;
import android.widget.LinearLayout;

public class MainConfig {
    /**
     * UI_SIZE and UI_FILL hold the same value, since MATCH_PARENT is -1 on Android.
     */
    public static final int UI_SIZE = -1;
    public static final int UI_FILL = LinearLayout.LayoutParams.MATCH_PARENT;

    /**
     * These map directly onto the View visibility constants, so they can be passed straight to
     * setVisibility.
     */
    public static final int UI_VISIBLE = View.VISIBLE;
    public static final int UI_INVISIBLE = View.INVISIBLE;
    public static final int UI_NONE = View.GONE;

    public static final String DEFAULT_ENCODING = "utf-8";

    /**
     * Transition codes are plain ints, and nothing here checks a value against this set. The test
     * code 1000 sits apart from the 0 to 10 range.
     */
    public static final int ANIMATE_ACTIVITY_NO = 0;
    public static final int ANIMATE_ACTIVITY_YES = 1;
    public static final int ANIMATE_ACTIVITY_SN = 2;
    public static final int ANIMATE_ACTIVITY_FADE = 3;
    public static final int ANIMATE_ACTIVITY_SLIDE = 4;
    public static final int ANIMATE_ACTIVITY_SCALE = 5;
    public static final int ANIMATE_ACTIVITY_SCALE_ROTATE = 6;
    public static final int ANIMATE_ACTIVITY_SCALE_TRANSLATE = 7;
    public static final int ANIMATE_ACTIVITY_PUSH_POP_HORIZONTAL = 8;
    public static final int ANIMATE_ACTIVITY_PUSH_POP_VERTICAL = 9;
    public static final int ANIMATE_ACTIVITY_ZOOM = 10;

    public static final int ANIMATE_ACTIVITY_TEST = 1000;

    /**
     * Raw Class that defaults to UiElement. The getter's unchecked cast lets each caller pick T,
     * so a mismatched subclass only shows up where the class is used.
     */
    private static Class binderElementClass = UiElement.class;

    public static <T extends UiElement> Class<T> getBinderElementClass() {
        return binderElementClass;
    }

    /**
     * Replaces the class for every later getBinderElementClass call, and a null argument is stored
     * as is.
     */
    public static <T extends UiElement> void setBinderElementClass(Class<T> binderElementClass) {
        MainConfig.binderElementClass = binderElementClass;
    }
}
