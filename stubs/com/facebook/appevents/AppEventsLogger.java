// Stand-in for Facebook app events: keeps every event logged, under the app id last activated, in loggedEvents.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Records each event in memory, sending nothing, under the app id last passed to activateApp,
 * where Facebook's logger batches and uploads events.
 */
public class AppEventsLogger {
    /** Every event logged, oldest first, where a test can read them. */
    public static final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<Event>());
    private static String activeAppId;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application, String appId) {
        activeAppId = appId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new Event(activeAppId, eventName, parameters, null, null));
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        loggedEvents.add(new Event(activeAppId, "purchase", parameters, amount, currency));
    }

    public static final class Event {
        public final String appId;
        public final String name;
        public final Bundle parameters;
        /** Set for purchases only. */
        public final BigDecimal amount;
        public final Currency currency;

        Event(String appId, String name, Bundle parameters, BigDecimal amount, Currency currency) {
            this.appId = appId;
            this.name = name;
            this.parameters = parameters;
            this.amount = amount;
            this.currency = currency;
        }
    }
}
