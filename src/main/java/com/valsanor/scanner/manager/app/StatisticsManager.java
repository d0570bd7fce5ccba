/*
 * In-memory event log. Each call builds a timestamped Event and appends it to a list held in a
 * static weak map keyed by the application context, dropping the oldest once the list passes
 * MAX_EVENTS. All instances share that list, and readers get a copy.
 */
package com.valsanor.scanner.manager.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import max.main.AppContext;

/**
 * Usage statistics: events, page starts and ends and the session start are recorded in memory
 * per application (the last 500); nothing is sent anywhere.
 */
public class StatisticsManager {

    static final int MAX_EVENTS = 500;

    public static final String TYPE_SESSION = "session";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_PAGE_START = "page_start";
    public static final String TYPE_PAGE_END = "page_end";

    /**
     * Every read and write of the map and its lists happens under this map's lock.
     */
    private static final Map<Context, List<Event>> EVENTS = new WeakHashMap<Context, List<Event>>();

    final AppContext client;

    public StatisticsManager(AppContext client) {
        this.client = client;
    }

    public static StatisticsManager getInstance(AppContext client) {
        return new StatisticsManager(client);
    }

    public void startSession() {
        add(TYPE_SESSION, "", "");
    }

    public void onEvent(String id, String label) {
        add(TYPE_EVENT, id, label);
    }

    public void onPageStart(String id, String label) {
        add(TYPE_PAGE_START, id, label);
    }

    public void onPageEnd(String id, String label) {
        add(TYPE_PAGE_END, id, label);
    }

    /** The recorded entries, oldest first. */
    public List<Event> getEvents() {
        synchronized (EVENTS) {
            List<Event> list = EVENTS.get(appKey());
            // A copy is returned so callers can iterate while others keep adding. An application
            // with no events gets an empty immutable list.
            return list == null ? Collections.<Event>emptyList() : new ArrayList<Event>(list);
        }
    }

    void add(String type, String id, String label) {
        // The timestamp is taken before the lock, so under contention the list order can differ
        // slightly from the time order.
        Event event = new Event(type, id, label, System.currentTimeMillis());
        synchronized (EVENTS) {
            Context key = appKey();
            List<Event> list = EVENTS.get(key);
            if (list == null) {
                list = new ArrayList<Event>();
                EVENTS.put(key, list);
            }
            list.add(event);
            // The list grows to 501 and at once drops index 0, keeping 500. Removing from the
            // front shifts every element.
            if (list.size() > MAX_EVENTS) {
                list.remove(0);
            }
        }
    }

    Context appKey() {
        Context context = client.getContext();
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static class Event {
        public final String type;
        public final String id;
        public final String label;
        public final long time;

        Event(String type, String id, String label, long time) {
            this.type = type;
            this.id = id;
            this.label = label;
            this.time = time;
        }
    }
}
