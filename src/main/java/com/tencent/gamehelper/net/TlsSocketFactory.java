/*
 * Plugs TLS into the Apache client's https scheme using sockets from the default SSLContext. A
 * direct connection connects an SSL socket; a layered one wraps an existing socket. Both then turn
 * on HTTPS host-name checking and force the handshake, so a mismatch fails during connect with an
 * IOException.
 */
package com.tencent.gamehelper.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS for the Apache client through the platform's default TLS context, the server's name
 * checked in the handshake.
 */
class TlsSocketFactory implements SchemeLayeredSocketFactory {

    private static SSLSocketFactory factory() throws IOException {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            // Wrapping the error in IOException makes a missing TLS algorithm surface as an
            // ordinary connection failure, which NetManager reports as status -1.
            throw new IOException(e);
        }
    }

    private static Socket handshake(SSLSocket socket) throws IOException {
        SSLParameters parameters = socket.getSSLParameters();
        // This must be set before startHandshake, because the parameters only affect handshakes
        // that begin after setSSLParameters.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(parameters);
        socket.startHandshake();
        return socket;
    }

    @Override
    public Socket createSocket(HttpParams params) throws IOException {
        return factory().createSocket();
    }

    @Override
    public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
        // The client normally passes a socket from createSocket; if it passes null, a new one is
        // made here.
        Socket sock = socket != null ? socket : createSocket(params);
        if (local != null) {
            sock.bind(local);
        }
        // Both the read timeout and the connect timeout come from the params the client passes in.
        sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
        // The handshake runs eagerly, so a TLS or host-name failure is thrown from connect rather
        // than on the first write.
        return handshake((SSLSocket) sock);
    }

    @Override
    public boolean isSecure(Socket socket) {
        return true;
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
        // Wraps an already connected socket with autoClose true, so closing the TLS socket also
        // closes the one beneath it.
        return handshake((SSLSocket) factory().createSocket(socket, target, port, true));
    }
}
