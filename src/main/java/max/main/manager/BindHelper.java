/*
 * Binds a UI container to a helper class found by name and created by reflection. bindActivity,
 * bindDialog and bindView all pass straight to bind2, which builds the helper's class name, tags
 * the container with its BindTarget, creates the helper and calls its bind. The helper then uses
 * the BindTarget's findElement to look up views by id in that kind of container. Each view found
 * is wrapped through AppContext.element, using the element class from MainConfig.
 */
package max.main.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import max.main.AppContext;
import max.main.MainConfig;
import max.main.UiElement;

public class BindHelper {
    public static void bindActivity(AppContext ui, Activity activity, Object binder) {
        bind2(ui, activity, binder);
    }

    public static void bindDialog(AppContext ui, Dialog dialog, Object binder) {
        bind2(ui, dialog, binder);
    }

    public static void bindView(AppContext ui, View v, Object binder) {
        bind2(ui, v, binder);
    }

    /**
     * The binder's class name wins whenever binder and container are different objects. For
     * example, an Activity binding itself looks up "MainActivity$MBinder", while a Holder object
     * binding into a separate View looks up "Holder$MBinder".
     */
    public static void bind2(AppContext ui, Object activity, Object binder) {
        String activityPath = activity.getClass().getName();
        if (!binder.equals(activity)) {
            activityPath = binder.getClass().getName();
        }
        activityPath += "$MBinder";
        BindTarget target = null;
        // A container that is none of Activity, Dialog or View leaves target null, so nothing is
        // bound and nothing is reported.
        if (activity instanceof Activity) {
            target = BindTarget.ACTIVITY;
        }
        if (activity instanceof Dialog) {
            target = BindTarget.DIALOG;
        }
        if (activity instanceof View) {
            target = BindTarget.VIEW;
        }
        if (target != null) {
            try {
                // Every failure is caught and only printed, so binding errors never reach the
                // caller. This covers no class with that name, no accessible no-arg constructor, a
                // class that is not a Binder, and an exception thrown inside bind.
                Binder binder1 = (Binder) Class.forName(activityPath).newInstance();
                binder1.bind(ui, target, activity, binder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The helper receives the container as a plain Object and must cast it to the type that target
     * names.
     */
    public interface Binder<T> {
        public void bind(AppContext ui, BindTarget target, Object activity, T binder);

        /**
         * Clears the bound fields; binders that keep nothing need not override it. Declared on
         * Object so a binder may also overload it with its own bound type.
         */
        default void unBind(Object binder) {
        }
    }

    /**
     * Each constant casts the container to its own type, so a constant given the wrong kind of
     * container throws ClassCastException.
     */
    public enum BindTarget {
        VIEW {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends UiElement> T findElement(AppContext ui, Object activity, int id) {
                View v = (View) activity;
                // The lookup runs twice: once to test for the id and once to get the view to wrap.
                if (v.findViewById(id) != null) {
                    return ui.element(MainConfig.getBinderElementClass(), v.findViewById(id));
                }
                return null;
            }
        },
        ACTIVITY {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends UiElement> T findElement(AppContext ui, Object activity, int id) {
                View v = ((Activity) activity).findViewById(id);
                if (v != null) {
                    return ui.element(MainConfig.getBinderElementClass(), v);
                }
                return null;
            }
        },
        DIALOG {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends UiElement> T findElement(AppContext ui, Object activity, int id) {
                View v = ((Dialog) activity).findViewById(id);
                if (v != null) {
                    return ui.element(MainConfig.getBinderElementClass(), v);
                }
                return null;
            }
        };

        /**
         * Returns null when no view has that id. The unchecked cast relies on the caller asking
         * for the element type that MainConfig.getBinderElementClass yields.
         */
        public abstract <T extends UiElement> T findElement(AppContext ui, Object activity, int id);
    }

}
