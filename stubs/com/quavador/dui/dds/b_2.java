// Stand-in for the dialog SDK's auth listener (com.quavador.dui.dds.b_2), outside code that no registry serves.
// a() reports a passed auth, a(type, msg) a refused one.
package com.quavador.dui.dds;

public interface b_2 {
    void a();

    void a(String type, String msg);
}
