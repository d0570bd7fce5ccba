/*
 * Local settings helper whose instances are throwaway. The sign-in result is cached in a static
 * weak map keyed by the application context and saved through SerializedPreferences. The device
 * id, the first-use time and the boolean switches live in a private SharedPreferences file. The
 * getters for the id and the time create and store the value on first read, and syncProps just
 * forces that.
 */
package com.valsanor.scanner.manager.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Map;
import java.util.WeakHashMap;

import com.valsanor.scanner.model.prop.AuthResultModel;
import max.main.AppContext;
import max.main.manager.SerializedPreferences;

/**
 * The app's local settings: the signed-in result (kept in memory per application and stored with
 * SerializedPreferences), device id and install time, the video cache switch, agreement consent
 * and the rating prompt flag.
 */
public class AppPropManager {

    static final String PREFS = "app_prop";
    static final String KEY_AUTH = "APP_PROP_AUTH_RESULT";
    static final String KEY_DEVICE_ID = "device_id";
    static final String KEY_INSTALL_TIME = "install_time";
    static final String KEY_ENABLE_CACHE = "enable_cache";
    static final String KEY_RATING_PROMPTED = "rating_prompted";
    static final String KEY_AGREED = "agreed_";

    /**
     * Values may be null: a null entry records that nothing is stored, so the preferences are not
     * read again until saveAuthResult replaces it.
     */
    private static final Map<Context, AuthResultModel> AUTH = new WeakHashMap<Context, AuthResultModel>();

    final AppContext client;

    public AppPropManager(AppContext client) {
        this.client = client;
    }

    public static AppPropManager create(AppContext client) {
        return new AppPropManager(client);
    }

    // ---------------------------------------------------------------- sign-in

    public AuthResultModel getAuthResult() {
        Context app = appKey();
        synchronized (AUTH) {
            // This uses containsKey, not a null check, so a cached null also returns here.
            if (AUTH.containsKey(app)) {
                return AUTH.get(app);
            }
        }
        AuthResultModel model = SerializedPreferences.create(app).getObject(KEY_AUTH, AuthResultModel.class);
        if (model != null) {
            // The loaded model gets the current client before it is cached. Models passed to
            // saveAuthResult are cached as given.
            model.setMax(client);
        }
        synchronized (AUTH) {
            AUTH.put(app, model);
        }
        return model;
    }

    public void saveAuthResult(AuthResultModel model) {
        Context app = appKey();
        SerializedPreferences.create(app).putObject(KEY_AUTH, model);
        synchronized (AUTH) {
            AUTH.put(app, model);
        }
    }

    public void clearAuthResult() {
        // Clearing writes null through the same path, so both the stored copy and the cached entry
        // become null.
        saveAuthResult(null);
    }

    // ---------------------------------------------------------------- device

    /** A random id made on first use and kept. */
    public long getDeviceId() {
        SharedPreferences prefs = prefs();
        long id = prefs.getLong(KEY_DEVICE_ID, 0L);
        // 0 marks that no id exists yet, and the formula below never yields 0.
        if (id == 0L) {
            // Masking clears the sign bit, the remainder falls in 0 to 8999999999999999, and
            // adding 1000000000000000 gives a 16-digit id. A masked value of 9000000000000005
            // yields 1000000000000005.
            id = (new SecureRandom().nextLong() & Long.MAX_VALUE) % 9000000000000000L + 1000000000000000L;
            prefs.edit().putLong(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Seconds since the epoch at first use. */
    public long getInstallTime() {
        SharedPreferences prefs = prefs();
        long time = prefs.getLong(KEY_INSTALL_TIME, 0L);
        if (time == 0L) {
            // The time is stored in whole seconds: 5999 ms after the epoch would store 5.
            time = System.currentTimeMillis() / 1000L;
            prefs.edit().putLong(KEY_INSTALL_TIME, time).apply();
        }
        return time;
    }

    /** Makes sure the device id and install time are stored (after consent, at start). */
    public void syncProps() {
        getDeviceId();
        getInstallTime();
    }

    // ---------------------------------------------------------------- settings

    /** The video cache (play through the local proxy) switch; off until turned on. */
    public boolean isEnableCache() {
        return prefs().getBoolean(KEY_ENABLE_CACHE, false);
    }

    public void setEnableCache(boolean enable) {
        prefs().edit().putBoolean(KEY_ENABLE_CACHE, enable).apply();
    }

    /** Whether the user agreed to the privacy terms of that version key. */
    public boolean isAgreed(String key) {
        // Each key gets its own flag under the agreed_ prefix, so consent to one key says nothing
        // about another.
        return prefs().getBoolean(KEY_AGREED + key, false);
    }

    public void setAgreed(String key, boolean agreed) {
        prefs().edit().putBoolean(KEY_AGREED + key, agreed).apply();
    }

    public boolean isRatingPrompted() {
        return prefs().getBoolean(KEY_RATING_PROMPTED, false);
    }

    public void setRatingPrompted(boolean prompted) {
        prefs().edit().putBoolean(KEY_RATING_PROMPTED, prompted).apply();
    }

    // ----------------------------------------------------------------

    Context appKey() {
        Context context = client.getContext();
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    SharedPreferences prefs() {
        return appKey().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
