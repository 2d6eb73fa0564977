package org.pelbelix.cldc.socket.proxy;

import static org.junit.Assert.assertEquals;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.microedition.util.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelbelix.stubs.AndroidKeyStoreProvider;
import org.robolectric.RuntimeEnvironment;

/**
 * The loading program's part, as the README shows it: hand over the Context, keep two proxies,
 * route a screen and one of its tabs, and dial a target through the routed proxy (a SOCKS5 peer
 * on 127.0.0.1 that answers as the target).
 */
@RunWith(HostRunner.class)
public class ProxyExample {
    @Test
    public void run() throws Exception {
        AndroidKeyStoreProvider.install();
        ContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        try (LoopbackPeer peer = LoopbackPeer.socks5("demo:s3cret", 0)) {
            ProxyConfig config = ProxyConfig.get();
            ProxyInfo socks = config.addProxy("socks5", "127.0.0.1", peer.port(), "demo", "s3cret", "local");
            ProxyInfo http = config.addProxy("http", "proxy.invalid", 3128, "", "", "unused");
            config.assignScreen("com.example.game", 1, http.id);
            config.assignTab("com.example.game", 1, "Chat", socks.id);

            ProxyConfig.ProxyRoute route = config.routeFor("com.example.game", 1, "Chat");
            System.out.println("route for tab Chat: " + route.proxy + ", required=" + route.proxyRequired);
            System.out.println("route for screen 1: " + config.routeFor("com.example.game", 1, null).proxy);
            try (Socket socket = ProxyDialer.connect(route.proxy, "chat.example.com", 443)) {
                socket.getOutputStream().write("hello".getBytes(StandardCharsets.UTF_8));
                byte[] reply = new byte[5];
                int n = 0;
                while (n < reply.length) n += socket.getInputStream().read(reply, n, reply.length - n);
                String answer = new String(reply, StandardCharsets.UTF_8);
                System.out.println("dialed " + peer.target + " through " + route.proxy + ", got back: " + answer);
                assertEquals("hello", answer);
            }
        }
    }
}
