// Stand-in for the dialog SDK's message observer (com.quavador.dui.dds.agent.c), outside code that no registry serves.
// a(topic, json) receives a message of a subscribed topic.
package com.quavador.dui.dds.agent;

public interface c {
    void a(String topic, String json);
}
