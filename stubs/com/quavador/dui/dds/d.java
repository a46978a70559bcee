// Stand-in for the dialog SDK's init listener (com.quavador.dui.dds.d), outside code that no registry serves.
// a(boolean) reports whether init completed, a(int, String) an init error.
package com.quavador.dui.dds;

public interface d {
    void a(boolean isSuccess);

    void a(int what, String msg);
}
