/*
 * Delegates every call to another SSL socket factory. For each returned socket that is an
 * SSLSocket, it logs the peer host and the time from socket creation to handshake completion.
 * Cipher suite queries pass straight through, and other sockets come back untouched.
 */
package com.oblatia.common.apm.okhttp.internal;

import com.oblatia.common.apm.util.ApmLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Wraps sockets through the given factory and logs how long each TLS handshake took. */
public class TimedSslSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TimedSslSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private static Socket timed(Socket socket) throws IOException {
        if (socket instanceof SSLSocket) {
            // The clock starts when the socket is created, not when the handshake begins, so the
            // logged time includes any wait before the handshake. A handshake that fails never
            // completes and logs nothing.
            final long start = System.currentTimeMillis();
            ((SSLSocket) socket).addHandshakeCompletedListener(event ->
                    ApmLog.info("ssl " + event.getSession().getPeerHost() + ": " + (System.currentTimeMillis() - start) + "ms"));
        }
        // The same socket object is returned; only a listener has been added.
        return socket;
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
        return timed(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return timed(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return timed(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return timed(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return timed(delegate.createSocket(address, port, localAddress, localPort));
    }
}
