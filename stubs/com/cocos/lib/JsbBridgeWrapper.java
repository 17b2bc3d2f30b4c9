// Stand-in for the Cocos engine's script bridge: Java listeners per event name, and the events sent to the script side.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();

    /** Each event sent to the script side, oldest first, as {event name, argument}; the script side reads them here. */
    public final List<String[]> sentToScript = Collections.synchronizedList(new ArrayList<String[]>());
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();

    private JsbBridgeWrapper() {
    }

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public synchronized void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        List<OnScriptEventListener> list = listeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventName, list);
        }
        list.add(listener);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        // Only recorded here; the engine's class hands the event to the script's listeners.
        sentToScript.add(new String[]{eventName, arg});
    }

    /** How the engine hands an event from the script to the Java listeners for its name. */
    public void dispatchEventToNative(String eventName, String arg) {
        List<OnScriptEventListener> list;
        synchronized (this) {
            list = listeners.get(eventName);
            if (list == null) {
                return;
            }
            list = new ArrayList<>(list);
        }
        for (OnScriptEventListener listener : list) {
            listener.onScriptEvent(arg);
        }
    }

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }
}
