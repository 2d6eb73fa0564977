/*
 * Opens a TCP socket to a target host and port tunnelled through either an HTTP CONNECT proxy or a
 * SOCKS5 proxy. connect checks its arguments and picks the handshake. Both handshakes resolve the
 * proxy host with a time limit, connect with CONNECT_TIMEOUT_MS and bound each handshake read by
 * HANDSHAKE_TIMEOUT_MS. On success they clear that read timeout, turn on TCP_NODELAY and hand the
 * open socket to the caller, who owns it from then on. On any IOException the socket is closed
 * before the exception is rethrown, and test reduces the whole exchange to null or an error
 * message.
 */
package org.pelbelix.cldc.socket.proxy;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Dialer SOCKS5 / HTTP CONNECT. Tối thiểu RFC 1928 + user/pass RFC 1929.
 */
public final class ProxyDialer {

    /** Timeout cho Socket.connect() tới proxy. */
    public static final int CONNECT_TIMEOUT_MS = 12000;
    /** Timeout phân giải DNS host của proxy. */
    public static final int DNS_RESOLVE_TIMEOUT_MS = 10000;
    /** Read timeout (ms). */
    public static final int READ_TIMEOUT_MS = 30000;

    // Giới hạn cho giai đoạn handshake với proxy.
    private static final int HANDSHAKE_TIMEOUT_MS = 12000;
    /**
     * Upper bound on bytes read before the blank line that ends the HTTP response header, so a
     * proxy that never sends that line cannot make readHttpResponseHead read forever.
     */
    private static final int MAX_HTTP_HEADER_BYTES = 8192;
    /** Pool thread daemon riêng cho việc phân giải DNS có timeout. */
    private static final ExecutorService DNS_POOL = Executors.newCachedThreadPool(r -> {
        final Thread t = new Thread(r, "NstDnsResolve");
        // Daemon threads, so lookups still blocked after resolve has given up do not keep the
        // process from exiting.
        t.setDaemon(true);
        return t;
    });

    private ProxyDialer() {}

    /** Mở socket tới host:port qua proxy. */
    public static Socket connect(ProxyInfo p, String host, int port) throws IOException {
        // Rejects a missing proxy, a blank host or a port outside 1..65535 before any network
        // work.
        if (p == null || p.host == null || p.host.trim().isEmpty()
                || p.port < 1 || p.port > 65535)
            throw new IOException("Proxy rỗng");
        // The target host goes straight into the CONNECT request text, so a CR or LF in it would
        // end the request line early and start extra header lines.
        if (host == null || host.isEmpty()
                || host.indexOf('\r') >= 0 || host.indexOf('\n') >= 0  // CRLF inject vào HTTP CONNECT
                || port < 1 || port > 65535)
            throw new IOException("");
        // Only the type "http" selects HTTP CONNECT. Any other value, including null, falls
        // through to SOCKS5.
        return p.isHttp() ? connectViaHttp(p, host, port) : connectViaSocks5(p, host, port);
    }

    // ---------- HTTP CONNECT ----------
    private static Socket connectViaHttp(ProxyInfo p, String host, int port) throws IOException {
        final Socket s = new Socket();
        s.connect(resolve(p.host, p.port), CONNECT_TIMEOUT_MS);
        // This bound covers only the handshake reads; it is reset to 0 after a successful reply.
        s.setSoTimeout(HANDSHAKE_TIMEOUT_MS);   // guard đọc handshake
        try {
            final StringBuilder req = new StringBuilder();
            // Builds a request such as "CONNECT example.com:443 HTTP/1.1", and the Host header
            // repeats the same authority.
            req.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.1\r\n");
            req.append("Host: ").append(host).append(':').append(port).append("\r\n");
            if (p.hasAuth()) {
                // hasAuth checks only the user name, so an empty password still sends "user:".
                // NO_WRAP keeps the Base64 text free of line breaks so the header stays on one
                // line.
                final String creds = p.user + ":" + p.pass;
                final String b64 = Base64.encodeToString(
                        creds.getBytes("UTF-8"), Base64.NO_WRAP);
                req.append("Proxy-Authorization: Basic ").append(b64).append("\r\n");
            }
            req.append("Proxy-Connection: keep-alive\r\n\r\n");
            s.getOutputStream().write(req.toString().getBytes("UTF-8"));
            s.getOutputStream().flush();
            // Đọc status line của response từng byte, không đọc dư sau header.
            final String statusLine = readHttpResponseHead(s);
            final int code = parseStatusCode(statusLine);
            // Only exactly 200 is accepted; any other code, or -1 from a line that will not parse,
            // closes the socket.
            if (code != 200) {
                throw new IOException("HTTP proxy " + p.label + " CONNECT lỗi: "
                        + (statusLine.isEmpty() ? "no response" : statusLine));
            }
            s.setTcpNoDelay(true);
            // A timeout of 0 makes later reads on the tunnel block with no limit.
            s.setSoTimeout(0);
            return s;
        } catch (IOException e) {
            // Close failures are swallowed so the handshake error is the one that reaches the
            // caller.
            try { s.close(); } catch (Exception ignored) {}
            throw e;
        }
    }

    /**
     * A line with no second space-separated token, or a non-numeric one, raises inside the try and
     * yields -1.
     */
    private static int parseStatusCode(String line) {
        // "HTTP/1.1 200 Connection established" → split(" ")[1]
        try { return Integer.parseInt(line.split(" ")[1]); }
        catch (Exception e) { return -1; }
    }

    /** Đọc từng byte cho tới hết header (\r\n\r\n) và trả về status line. */
    private static String readHttpResponseHead(Socket s) throws IOException {
        final InputStream in = s.getInputStream();
        final StringBuilder buf = new StringBuilder();
        // matched counts how many bytes of the CR LF CR LF terminator have been seen in a row,
        // from 0 to 4.
        int b, matched = 0, total = 0;
        while ((b = in.read()) != -1) {
            buf.append((char) b);
            // Trace for "\r\n\r\n": 0→1, 1→2, 2→3, 3→4, then stop. On a mismatch a CR restarts at
            // 1, so "\r\r\n\r\n" still ends correctly.
            if (((matched == 0 || matched == 2) && b == '\r')
                    || ((matched == 1 || matched == 3) && b == '\n')) matched++;
            else matched = (b == '\r') ? 1 : 0;
            if (matched == 4) break;
            // The byte that completes the terminator breaks out before this count, so a header of
            // up to 8192 other bytes is allowed.
            if (++total > MAX_HTTP_HEADER_BYTES)
                throw new IOException("HTTP proxy response header quá lớn");
        }
        // End of stream before the terminator is an error, even if a status line was already read.
        if (matched != 4) throw new IOException("HTTP proxy đóng trước khi hết header");
        final String all = buf.toString();
        // The status line is everything before the first CR LF. Bytes were cast to char one by
        // one, so non-ASCII text comes out as Latin-1.
        final int idx = all.indexOf("\r\n");
        return idx >= 0 ? all.substring(0, idx) : all;
    }

    // ---------- SOCKS5 (RFC 1928) + user/pass (RFC 1929) ----------
    private static Socket connectViaSocks5(ProxyInfo p, String host, int port) throws IOException {
        final Socket s = new Socket();
        s.connect(resolve(p.host, p.port), CONNECT_TIMEOUT_MS);
        s.setSoTimeout(HANDSHAKE_TIMEOUT_MS);
        try {
            final DataOutputStream out = new DataOutputStream(s.getOutputStream());
            final DataInputStream  in  = new DataInputStream(s.getInputStream());

            // Method negotiation
            final boolean hasAuth = p.hasAuth();
            // Offers user/password only when a user name is set, so a proxy that insists on it
            // fails at the next check.
            if (hasAuth) out.write(new byte[]{5, 2, 0, 2});  // VER NMETHODS METHODS(2 entry: NO AUTH, USER/PASS)
            else         out.write(new byte[]{5, 1, 0});     // VER NMETHODS METHOD(NO AUTH)
            out.flush();

            // The proxy replies with VER and the chosen METHOD. A value such as 0xFF, meaning no
            // acceptable method, lands in the unsupported-method branch.
            final int chosenVer = in.readUnsignedByte();
            final int chosenMth = in.readUnsignedByte();
            if (chosenVer != 5) throw new IOException("SOCKS5: sai version " + chosenVer + " (proxy " + p.label + ")");
            if (chosenMth == 2) {
                if (!hasAuth) throw new IOException("SOCKS5: proxy " + p.label + " yêu cầu auth nhưng chưa nhập user/pass");
                final byte[] u = p.user.getBytes("UTF-8");
                final byte[] pk = p.pass.getBytes("UTF-8");
                // Each length is sent as one octet, so the user name must be 1..255 bytes and the
                // password 0..255 bytes.
                if (u.length == 0 || u.length > 255 || pk.length > 255)
                    throw new IOException("SOCKS5: user/pass phải dài 1..255 byte");
                out.write(1);                          // VER auth
                out.write(u.length); out.write(u);     // UNAME
                out.write(pk.length); out.write(pk);   // PASSWD
                out.flush();
                final int authVer = in.readUnsignedByte();
                final int authSt  = in.readUnsignedByte();
                // The sub-negotiation reply must be version 1 with status 0; any other status is
                // reported.
                if (authVer != 1 || authSt != 0)
                    throw new IOException("SOCKS5: auth thất bại (proxy " + p.label + ", status=" + authSt + ")");
            } else if (chosenMth != 0) {
                throw new IOException("SOCKS5: proxy chọn method không hỗ trợ " + chosenMth);
            }

            // CONNECT request — ATYP=3 (domain), proxy tự resolve DNS
            final byte[] h = host.getBytes("UTF-8");
            if (h.length == 0 || h.length > 255) throw new IOException("SOCKS5: hostname quá dài");
            out.write(new byte[]{5, 1, 0, 3});  // VER CMD RSV ATYP
            out.write(h.length); out.write(h);
            // writeShort writes big-endian, so port 443 is sent as 0x01 0xBB.
            out.writeShort(port);
            out.flush();

            // Reply
            final int rVer = in.readUnsignedByte();
            final int rep  = in.readUnsignedByte();
            final int rsv  = in.readUnsignedByte();
            final int atyp = in.readUnsignedByte();
            // rsv must be zero and rVer 5, or the reply is rejected before the address is read.
            if (rVer != 5 || rsv != 0)
                throw new IOException("SOCKS5: reply không hợp lệ");
            // Bỏ qua BND.ADDR + BND.PORT
            if      (atyp == 1) { in.readFully(new byte[4]); }              // IPv4
            else if (atyp == 3) { final int l = in.readUnsignedByte(); in.readFully(new byte[l]); }
            else if (atyp == 4) { in.readFully(new byte[16]); }             // IPv6
            else throw new IOException("SOCKS5: address type không hợp lệ " + atyp);
            // The whole reply is consumed before rep is checked, so on success the stream starts
            // at the first tunnel byte.
            in.readUnsignedShort(); // BND.PORT

            // A non-zero REP becomes readable text through socksReason.
            if (rep != 0)
                throw new IOException("SOCKS5: CONNECT " + host + ":" + port + "" + p.label + "" + socksReason(rep));

            // Bỏ timeout đọc sau khi handshake xong.
            s.setTcpNoDelay(true);
            s.setSoTimeout(0);
            return s;
        } catch (IOException e) {
            try { s.close(); } catch (Exception ignored) {}
            throw e;
        }
    }

    /** Resolve DNS với timeout DNS_RESOLVE_TIMEOUT_MS. Throw IOException rõ ràng thay vì treo. */
    public static InetSocketAddress resolve(String host, int port) throws IOException {
        // The lookup runs on DNS_POOL so the caller waits at most DNS_RESOLVE_TIMEOUT_MS.
        // cancel(true) interrupts the worker, and resolve returns at once in either case.
        final Future<InetAddress> f = DNS_POOL.submit(() -> InetAddress.getByName(host));
        try {
            return new InetSocketAddress(f.get(DNS_RESOLVE_TIMEOUT_MS, TimeUnit.MILLISECONDS), port);
        } catch (TimeoutException e) {
            f.cancel(true);
            throw new IOException("" + host);
        } catch (Exception e) {
            // Lookup failures arrive wrapped in ExecutionException and are rethrown as IOException
            // with the cause attached.
            f.cancel(true);
            throw new IOException("Không phân giải được: " + host, e);
        }
    }

    /**
     * Maps the REP codes 1 to 8 of a SOCKS5 reply to text; any other code is shown as unknown(n).
     */
    private static String socksReason(int code) {
        switch (code) {
            case 1: return "general failure";
            case 2: return "connection not allowed";
            case 3: return "network unreachable";
            case 4: return "host unreachable";
            case 5: return "connection refused";
            case 6: return "TTL expired";
            case 7: return "command not supported";
            case 8: return "address type not supported";
            default: return "unknown(" + code + ")";
        }
    }

    /** Thử kết nối qua proxy rồi đóng ngay.
     *  @return null = OK, chuỗi = thông báo lỗi. */
    public static String test(ProxyInfo p, String host, int port) {
        // Throwable is caught so even runtime errors become a message. If getMessage is null,
        // toString is used so the result is never null on failure.
        try { final Socket s = connect(p, host, port); if (s != null) try { s.close(); } catch (Exception ignored) {} return null; }
        catch (Throwable t) { return t.getMessage() != null ? t.getMessage() : t.toString(); }
    }
}
