// Stand-in for Shuwen analytics (com.shuwen.analytics): records events in memory and the log; it reaches no network.
package com.shuwen.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps each recorded event (name and attributes) in memory, oldest first, and logs it. */
public final class SHWAnalytics {

    private static final String TAG = "SHWAnalytics";
    private static final List<Event> EVENTS = new ArrayList<>();

    /** One recorded event. */
    public static final class Event {
        public final String name;
        public final Map<String, String> attributes;
        public final boolean realTime;
        public final long time;

        Event(String name, Map<String, String> attributes, boolean realTime) {
            this.name = name;
            this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
            this.realTime = realTime;
            this.time = System.currentTimeMillis();
        }
    }

    private SHWAnalytics() {
    }

    /**
     * Records an event.
     *
     * @param realTime whether the event is to be sent at once rather than batched
     */
    public static void recordEvent(String name, Map<String, String> attributes, boolean realTime) {
        Event event = new Event(name, attributes == null ? Collections.<String, String>emptyMap() : attributes, realTime);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        Log.d(TAG, "event " + name + " " + event.attributes);
    }

    /** The events recorded so far. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
