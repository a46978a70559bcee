/*
 * Every createSocket overload calls the matching method on the wrapped factory and passes the
 * socket through patch. The cipher-suite queries go straight to the wrapped factory. patch changes
 * only SSLSocket instances and returns any other socket unchanged.
 */
package com.quavinia.helperserver.api.compont;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another factory and turns TLS 1.2 on for every socket it makes. Older Android versions
 * support TLS 1.2 but leave it disabled by default.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String TLS_V12 = "TLSv1.2";

    /**
     * The wrapped factory makes every socket; this class only adjusts the protocols afterwards.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; autoClose is passed on unchanged.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds TLSv1.2 to the enabled protocols when the socket supports it and has it off.
     */
    private Socket patch(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // cannot take add.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            // Example: a socket with TLSv1 and TLSv1.1 enabled and TLSv1.2 supported ends with all
            // three. The protocols already on are kept, and a socket without TLSv1.2 support is
            // left as it was.
            if (!enabled.contains(TLS_V12) && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                enabled.add(TLS_V12);
                // setEnabledProtocols replaces the whole set, so the full list is passed.
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }
}
