/*
 * Routes string-named events from publishers to listeners through EventBus and delivers them on
 * the main thread. Each addListener call files its listener under a fresh random registration key,
 * so several listeners can share one event name. dispatch posts an Event only when some
 * registration holds that name. onEventMain then calls every matching listener. An event whose
 * cancelled flag is set is one-shot: its registrations are dropped after delivery.
 * postOnMainThread uses this to run a callback once on the main thread.
 */
package max.main.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import max.main.ComponentFactory;

public class EventManager {
    private static EventManager instance;
    /**
     * Maps registration key to an inner map; addListener puts exactly one event-name-to-listener
     * entry in each inner map.
     */
    private Map<String, Map<String, Listener>> listeners;//保存组件的监听者

    /**
     * Creates the single manager on first call and registers it with EventBus only then, so later
     * calls reuse the same subscriber.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
            if (instance.listeners == null) {
                instance.listeners = new ConcurrentHashMap<>();
            }
            instance.register();
        }
        return instance;
    }

    /**
     * True when any registration holds the event name. It also returns true if the map is null,
     * which getInstance prevents by creating the map.
     */
    private boolean containsKey2(String event) {
        if (listeners == null) {
            return true;
        }
        for (String key : listeners.keySet()) {
            if (listeners.get(key) != null) {
                if (listeners.get(key).containsKey(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every listener for that name goes at once. Keys are collected during the scan and removed
     * afterwards. Because each inner map holds one entry, dropping the outer key loses nothing
     * else.
     */
    private void removeKey(String event) {
        if (listeners == null) {
            return;
        }
        List<String> ks2 = new ArrayList<>();
        for (String key : listeners.keySet()) {
            if (listeners.get(key) != null) {
                if (listeners.get(key).containsKey(event)) {
                    listeners.get(key).remove(event);
                    ks2.add(key);
                }
            }
        }
        for (String k : ks2) {
            listeners.remove(k);
        }
    }

    public void addListener(String event, Listener l) {
        // The key is the CommonUtils md5 of a dashless UUID plus a random long, followed by the
        // TimeUtils suffix. Keys therefore do not collide in practice, and repeated registrations
        // for one event coexist rather than replace each other.
        String key = ComponentFactory.getInstance().getCommonUtils().md5(UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong()) + ComponentFactory.getInstance().getTimeUtils().getSuffix();
        Map<String, Listener> ls = new HashMap<>();
        ls.put(event, l);
        listeners.put(key, ls);
    }

    /*发布一个消息*/

    public void post(String key) {
        dispatch(key, null, false);
    }

    public void postData(String key, Object data) {
        dispatch(key, data, false);
    }

    /**
     * isOnce is carried in the event's cancelled flag, which onEventMain reads after each listener
     * runs. Posting is skipped entirely when no registration holds the key.
     */
    public void dispatch(String key, Object data, boolean isOnce) {
        if (containsKey2(key)) {
            Event e = new Event(key, data);
            e.setCancelled(isOnce);
            EventBus.getDefault().post(e);
        }
    }

    /*注册到EventBus*/
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister(String event) {
        if (containsKey2(event)) {
            removeKey(event);
        }
    }

    /**
     * Unlike addListener, this clears every existing listener for the name first, so afterwards
     * exactly one listener is registered for it.
     */
    public void replaceListener(String event, Listener listener) {
        if (containsKey2(event)) {
            removeKey(event);
        }
        addListener(event, listener);
    }

    public void postOnMainThread(Object data, Listener listener) {
        // The name gets a random double appended, so concurrent calls each get their own one-shot
        // registration.
        String event = "THREAD_MAIN_" + Math.random();
        replaceListener(event, listener);
        dispatch(event, data, true);
    }

    public void listenOnMainThread(Listener listener) {
        postOnMainThread(null, listener);
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the Android main thread. Registrations are
     * removed only after the scan finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(Event e) {
        List<String> ks2 = new ArrayList<>();
        if (listeners != null) {
            for (String key : listeners.keySet()) {
                String event = e.getKey();
                Map<String, Listener> ls = listeners.get(key);
                if (ls != null) {
                    if (ls.containsKey(event)) {
                        Listener l = ls.get(event);
                        if (l != null) {
                            // A listener may add or remove listeners here; the map tolerates
                            // changes made while it is iterated.
                            l.onEvent(e);
                        }
                        // The flag is read after the listener runs, so a listener that calls
                        // setCancelled(true) also makes the event one-shot. Every later matching
                        // registration is then still called and removed too.
                        if (e.isCancelled()) {
                            ls.remove(e.getKey());
                            ks2.add(key);
                        }
                    }
                }
            }
        }
        for (String k : ks2) {
            listeners.remove(k);
        }
    }

    /**
     * event监听回调
     */
    public static interface Listener {
        public void onEvent(Event e);
    }

    /**
     * event封装
     */
    public static class Event {
        String key;
        Object data;
        boolean cancelled = false;

        Event(String key, Object data) {
            this.key = key;
            this.data = data;
        }

        /**
         * clazz is never checked; it only fixes T, so a wrong class fails with ClassCastException
         * where the caller uses the result.
         */
        @SuppressWarnings("unchecked")
        public <T> T getData(Class<T> clazz) {
            return (T) data;
        }

        public String getKey() {
            return key;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
