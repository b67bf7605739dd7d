/*
 * Stand-in for Kochava's tracker (not served): it sends nothing, and keeps and prints what it is
 * given.
 */
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    public static Configuration configuration;
    public static final List<Event> events = new ArrayList<Event>();

    public static void configure(Configuration configuration) {
        System.out.println("Kochava configure: " + configuration.appGuid);
        Tracker.configuration = configuration;
    }

    public static void sendEvent(Event event) {
        System.out.println("Kochava sendEvent: " + event.type + " " + event.name + " " + event.price + " " + event.currency);
        events.add(event);
    }

    public static class Configuration {
        public String appGuid;
        public int logLevel;

        /**
         * The context is ignored in this stub, unlike Kochava's configuration, which uses it.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static class Event {
        /** A standard event's type code, or 0 for a custom event under name. */
        public int type;
        public String name, currency;
        public double price;

        public Event(int type) {
            this.type = type;
        }

        public Event(String name) {
            this.name = name;
        }

        public Event setPrice(double price) {
            this.price = price;
            return this;
        }

        public Event setCurrency(String currency) {
            this.currency = currency;
            return this;
        }
    }
}
