// Stand-in for the dialog SDK's exception (com.quavador.dui.dds.exceptions), outside code that no registry serves.
// Thrown by a call that needs the SDK's init to have completed.
package com.quavador.dui.dds.exceptions;

public class DDSNotInitCompleteException extends Exception {
    public DDSNotInitCompleteException() {
        super("dds init not complete");
    }
}
