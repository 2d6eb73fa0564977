package org.pelbelix.cldc.socket.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyDialerTest {

    private static ProxyInfo proxy(String type, LoopbackPeer peer, String user, String pass) {
        return new ProxyInfo(1, type, "127.0.0.1", peer.port(), user, pass, "peer");
    }

    /** Sends a line through the dialed socket and returns what came back. */
    private static String roundTrip(Socket socket) throws IOException {
        try (Socket s = socket) {
            s.setSoTimeout(5000);
            s.getOutputStream().write("ping".getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[4];
            int n = 0;
            while (n < 4) n += s.getInputStream().read(buf, n, 4 - n);
            return new String(buf, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void dialsThroughSocks5WithoutAuth() throws Exception {
        try (LoopbackPeer peer = LoopbackPeer.socks5(null, 0)) {
            assertEquals("ping", roundTrip(ProxyDialer.connect(proxy("socks5", peer, "", ""), "target.test", 443)));
            assertEquals("target.test:443", peer.target);
        }
    }

    @Test
    public void dialsThroughSocks5WithUserAndPassword() throws Exception {
        try (LoopbackPeer peer = LoopbackPeer.socks5("user:pw", 0)) {
            assertEquals("ping", roundTrip(ProxyDialer.connect(proxy("socks5", peer, "user", "pw"), "target.test", 80)));
        }
    }

    @Test
    public void dialsThroughHttpConnectWithBasicAuth() throws Exception {
        try (LoopbackPeer peer = LoopbackPeer.http("HTTP/1.1 200 Connection established")) {
            assertEquals("ping", roundTrip(ProxyDialer.connect(proxy("http", peer, "user", "p:w"), "target.test", 8443)));
            assertEquals("target.test:8443", peer.target);
            assertEquals("user:p:w", peer.authorization);
        }
    }

    @Test
    public void refusalsComeBackAsIOException() throws Exception {
        try (LoopbackPeer refused = LoopbackPeer.socks5(null, 5);
             LoopbackPeer badAuth = LoopbackPeer.socks5("user:right", 0);
             LoopbackPeer forbidden = LoopbackPeer.http("HTTP/1.1 407 Proxy Authentication Required")) {
            ProxyInfo[] proxies = {proxy("socks5", refused, "", ""), proxy("socks5", badAuth, "user", "wrong"),
                    proxy("http", forbidden, "", "")};
            for (ProxyInfo p : proxies) {
                try {
                    ProxyDialer.connect(p, "target.test", 80).close();
                    fail(p.type + " " + p.port);
                } catch (IOException expected) {
                }
            }
        }
    }

    @Test
    public void testGivesNullOrTheErrorText() throws Exception {
        try (LoopbackPeer ok = LoopbackPeer.socks5(null, 0); LoopbackPeer refused = LoopbackPeer.socks5(null, 2)) {
            assertNull(ProxyDialer.test(proxy("socks5", ok, "", ""), "target.test", 80));
            assertNotNull(ProxyDialer.test(proxy("socks5", refused, "", ""), "target.test", 80));
        }
    }
}
