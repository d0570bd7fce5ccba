/*
 * A lazily created singleton with no state of its own. getUserId reads the static
 * BaseFeatureActivity.curr_max on every call, so its answer follows whatever context that field
 * holds at the time. newInstance loads a class by name through reflection.
 */
package util;

import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.model.prop.UserModel;

import app.service.UserAuthManager;
import max.main.AppContext;

/**
 * The signed-in user's id, and creating classes by name.
 */
public class AppUtils {

    private static AppUtils instance;

    private AppUtils() {
    }

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * The id of the signed-in user, read through UserAuthManager with the current screen's
     * context (BaseFeatureActivity.curr_max); "0" when nobody is signed in or no screen is up.
     */
    public String getUserId() {
        AppContext appContext = BaseFeatureActivity.curr_max;
        if (appContext == null) {
            return "0";
        }
        UserModel user = UserAuthManager.create(appContext).getUser();
        Object id = user == null ? null : user.getId();
        // An id that prints as empty counts as no user; a numeric id such as 42 comes back as
        // "42".
        if (id == null || String.valueOf(id).isEmpty()) {
            return "0";
        }
        return String.valueOf(id);
    }

    /**
     * A new instance of the named class through its no-argument constructor, or null when the
     * class is missing, is not a type, or cannot be created.
     */
    public <T> T newInstance(Class<T> type, String className) {
        try {
            Class<?> cls = Class.forName(className);
            // The type is checked before anything is created, so a class of the wrong type is
            // never instantiated.
            if (!type.isAssignableFrom(cls)) {
                return null;
            }
            // getDeclaredConstructor also finds a non-public no-argument constructor, but creating
            // through one this class cannot access throws, and the method then returns null.
            return type.cast(cls.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            // The stack trace is printed for any failure; the caller only sees null.
            e.printStackTrace();
            return null;
        }
    }
}
