/*
 * The application base class: subclasses call bindHelper during setup to choose which element
 * class the view binders produce.
 */
package base;

import android.app.Application;

import max.main.MainConfig;
import max.main.UiElement;

/**
 * Application base: bindHelper sets the element class the view binders create.
 */
public class BaseApplication extends Application {

    /**
     * Forwards to static MainConfig, so the choice applies to the whole process, not to this
     * instance alone.
     */
    protected final BindConfig bindHelper = new BindConfig();

    public static class BindConfig {
        public <T extends UiElement> void binderElementClass(Class<T> elementClass) {
            MainConfig.setBinderElementClass(elementClass);
        }
    }
}
