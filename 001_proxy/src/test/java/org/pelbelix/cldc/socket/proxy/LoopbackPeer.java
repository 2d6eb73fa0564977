package org.pelbelix.cldc.socket.proxy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A SOCKS5 or HTTP CONNECT proxy on 127.0.0.1 for one connection at a time. After the handshake it
 * echoes what it gets, standing for the target. It records the target and credentials it was sent.
 */
final class LoopbackPeer implements AutoCloseable {
    final ServerSocket server;
    private final boolean http;
    /** SOCKS5: the REP code to answer; HTTP: the status line to answer. */
    private final int socksReply;
    private final String httpStatus;
    /** SOCKS5: accept only this user:pass (null = no auth). */
    private final String socksCredentials;
    volatile String target;
    volatile String authorization;

    static LoopbackPeer socks5(String credentials, int reply) throws IOException {
        return new LoopbackPeer(false, credentials, reply, null);
    }

    static LoopbackPeer http(String status) throws IOException {
        return new LoopbackPeer(true, null, 0, status);
    }

    private LoopbackPeer(boolean http, String credentials, int reply, String status) throws IOException {
        this.http = http;
        this.socksCredentials = credentials;
        this.socksReply = reply;
        this.httpStatus = status;
        server = new ServerSocket(0, 5, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        server.setSoTimeout(20000);
        Thread t = new Thread(this::serve, "LoopbackPeer");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                s.setSoTimeout(20000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                if (http ? httpHandshake(in, out) : socksHandshake(in, out)) echo(in, out);
            } catch (IOException e) {
                // accept timed out or the client left: stop or wait for the next one
                if (server.isClosed()) return;
            }
        }
    }

    private boolean socksHandshake(DataInputStream in, DataOutputStream out) throws IOException {
        in.readUnsignedByte();
        in.readFully(new byte[in.readUnsignedByte()]);
        out.write(new byte[]{5, (byte) (socksCredentials == null ? 0 : 2)});
        if (socksCredentials != null) {
            in.readUnsignedByte();
            String user = readString(in);
            String pass = readString(in);
            boolean ok = socksCredentials.equals(user + ":" + pass);
            out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
            if (!ok) return false;
        }
        in.readFully(new byte[4]);
        String host = readString(in);
        target = host + ":" + in.readUnsignedShort();
        out.write(new byte[]{5, (byte) socksReply, 0, 1, 127, 0, 0, 1, 0, 0});
        return socksReply == 0;
    }

    private boolean httpHandshake(DataInputStream in, DataOutputStream out) throws IOException {
        String head = readHead(in);
        target = head.substring("CONNECT ".length(), head.indexOf(" HTTP/1.1"));
        int auth = head.indexOf("Proxy-Authorization: Basic ");
        if (auth >= 0) {
            String b64 = head.substring(auth + 27, head.indexOf("\r\n", auth));
            authorization = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        }
        out.write((httpStatus + "\r\nServer: loopback\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        return httpStatus.contains(" 200 ");
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) throw new IOException("closed");
            head.append((char) b);
        }
        return head.toString();
    }

    private static void echo(InputStream in, DataOutputStream out) throws IOException {
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }

    @Override public void close() throws IOException {
        server.close();
    }
}
