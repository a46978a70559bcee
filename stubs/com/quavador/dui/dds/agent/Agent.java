// Stand-in for the dialog SDK's agent, outside code that no registry serves (its own name is not used
// by the app). a(topics, observer) subscribes; m() gives the wake-up engine, whose c() enables
// wake-up and throws DDSNotInitCompleteException while init has not completed.
package com.quavador.dui.dds.agent;

import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import java.util.HashMap;
import java.util.Map;

public class Agent {
    private final Map<String, c> observers = new HashMap<String, c>();
    private final WakeupEngine wakeupEngine = new WakeupEngine();
    private boolean initComplete = false;

    public synchronized void a(String[] topics, c observer) {
        for (String topic : topics) {
            observers.put(topic, observer);
        }
    }

    public WakeupEngine m() {
        return wakeupEngine;
    }

    public synchronized void setInitComplete(boolean complete) {
        initComplete = complete;
    }

    public class WakeupEngine {
        private boolean enabled = false;

        public void c() throws DDSNotInitCompleteException {
            synchronized (Agent.this) {
                if (!initComplete) {
                    throw new DDSNotInitCompleteException();
                }
                enabled = true;
            }
        }
    }
}
