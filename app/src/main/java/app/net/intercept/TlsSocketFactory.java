/*
 * Wraps another SSLSocketFactory: every createSocket overload delegates creation, then limits the
 * new socket to the protocols in enabledProtocols. Cipher suite queries pass through unchanged.
 */
package app.net.intercept;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that restricts created SSL sockets to one TLS version (TLSv1.2 unless set).
 */
class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Static, so a change affects sockets made afterwards by every instance; setEnabledProtocols
     * throws IllegalArgumentException for a protocol the socket does not support.
     */
    static String[] enabledProtocols = new String[]{
            "TLSv1.2",
    };
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    /**
     * Plain sockets are returned untouched; protocols are set before returning because the
     * handshake can start on the first read or write.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket ssl = delegate.createSocket(s, host, port, autoClose);
        return enableTls(ssl);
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
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(host, port);
        return enableTls(ssl);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(host, port, localHost, localPort);
        return enableTls(ssl);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = delegate.createSocket(host, port);
        return enableTls(ssl);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls(ssl);
    }
}
