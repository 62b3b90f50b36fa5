/*
 * Hands out sockets from another socket factory. Only the no-argument createSocket, and only while
 * the delegate is the platform default, returns a socket whose connect logs the endpoint and
 * elapsed time. The other overloads create sockets already connected and pass straight to the
 * delegate without timing.
 */
package com.oblatia.common.apm.okhttp.internal;

import com.oblatia.common.apm.util.ApmLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/** Makes sockets through the given factory; unconnected sockets from the default factory log how long their connect took. */
public class TimingSocketFactory extends SocketFactory {
    private final SocketFactory delegate;

    public TimingSocketFactory(SocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Compared by identity with the default factory. Any other factory keeps its own socket
        // type, so it is not wrapped.
        if (delegate != SocketFactory.getDefault()) {
            return delegate.createSocket();
        }
        return new Socket() {
            @Override
            public void connect(SocketAddress endpoint, int timeout) throws IOException {
                long start = System.currentTimeMillis();
                // The time is logged only after connect returns. A failed or timed-out connect
                // throws first and logs nothing.
                super.connect(endpoint, timeout);
                ApmLog.info("tcp " + endpoint + ": " + (System.currentTimeMillis() - start) + "ms");
            }
        };
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
