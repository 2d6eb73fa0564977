package org.pelbelix.cldc.socket.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.microedition.util.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelbelix.stubs.AndroidKeyStoreProvider;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ProxyConfigTest {
    private File file;

    @Before
    public void newProcess() throws Exception {
        AndroidKeyStoreProvider.install();
        ContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "proxy_config.json");
        restart();
    }

    /** Waits for the queued saves, then drops the singleton so get() reads the file again. */
    static void restart() throws Exception {
        flush();
        Field instance = ProxyConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void flush() throws Exception {
        Field writer = ProxyConfig.class.getDeclaredField("WRITER");
        writer.setAccessible(true);
        ((ExecutorService) writer.get(null)).submit(() -> { }).get();
    }

    private String saved() throws Exception {
        flush();
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void keepsAProxyList() {
        ProxyConfig config = ProxyConfig.get();
        ProxyInfo added = config.addProxy("http", " proxy.test ", 8080, "", "", "office");
        assertEquals("proxy.test", added.host);
        for (int port : new int[]{0, 65536}) {
            try {
                config.addProxy("socks5", "h", port, "", "", "");
                fail("port " + port);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            config.addProxy("socks5", " ", 1080, "", "", "");
            fail("blank host");
        } catch (IllegalArgumentException expected) {
        }
        added.port = 3128;
        added.type = "HTTP";
        config.updateProxy(added);
        ProxyInfo found = config.findById(added.id);
        assertEquals(3128, found.port);
        assertEquals("socks5", found.type);
        assertEquals(1, config.listProxies().size());
        assertTrue(config.removeProxy(added.id));
        assertNull(config.findById(added.id));
        assertTrue(config.listProxies().isEmpty());
    }

    @Test
    public void importSkipsBadLinesAndKeepsColonsInPassword() {
        ProxyConfig config = ProxyConfig.get();
        int added = config.importProxies("a.test:1080\nno-port\n:1080\n[::1]:1081\nb.test:99999\n"
                + "c.test:1082:user:pa:ss\n", "socks5");
        assertEquals(3, added);
        ProxyInfo v6 = config.listProxies().get(1);
        assertEquals("::1", v6.host);
        assertEquals(1081, v6.port);
        ProxyInfo withAuth = config.listProxies().get(2);
        assertEquals("user", withAuth.user);
        assertEquals("pa:ss", withAuth.pass);
    }

    @Test
    public void assignsRoutes() {
        ProxyConfig config = ProxyConfig.get();
        int a = config.addProxy("socks5", "a.test", 1080, "", "", "").id;
        int b = config.addProxy("socks5", "b.test", 1080, "", "", "").id;
        config.assignScreen("app", 1, a);
        config.assignTab("app", 1, "Mail", b);
        Map<String, Integer> tabs = new HashMap<String, Integer>();
        tabs.put("News", a);
        tabs.put("Mail", 0);
        config.assignTabs("app", 1, tabs);
        assertEquals(a, config.proxyIdForScreen("app", 1));
        assertEquals(a, config.proxyIdForTab("app", 1, "News"));
        assertEquals(0, config.proxyIdForTab("app", 1, "Mail"));
        assertEquals(2, config.routeCount(a));
        assertEquals(0, config.routeCount(b));
    }

    @Test
    public void removeProxyRefusesARoutedProxy() {
        ProxyConfig config = ProxyConfig.get();
        int id = config.addProxy("socks5", "a.test", 1080, "", "", "").id;
        config.assignTab("app", 0, "Mail", id);
        assertFalse(config.removeProxy(id));
        assertNotNull(config.findById(id));
    }

    @Test
    public void routeForPrefersTheTabAndGoesDirectWithoutRoute() {
        ProxyConfig config = ProxyConfig.get();
        int screen = config.addProxy("socks5", "screen.test", 1080, "", "", "").id;
        int tab = config.addProxy("http", "tab.test", 8080, "", "", "").id;
        assertFalse(config.routeFor("app", 2, "Mail").proxyRequired);
        config.assignScreen("app", 2, screen);
        config.assignTab("app", 2, "Mail", tab);
        assertEquals("tab.test", config.routeFor("app", 2, "Mail").proxy.host);
        assertEquals("screen.test", config.routeFor("app", 2, "News").proxy.host);
        assertFalse(config.routeFor("app", 3, "Mail").proxyRequired);
    }

    @Test
    public void routeToAMissingProxyIsRequiredAndCarriesTheError() {
        ProxyConfig config = ProxyConfig.get();
        config.assignScreen("app", 0, 42);
        ProxyConfig.ProxyRoute route = config.routeFor("app", 0, null);
        assertTrue(route.proxyRequired);
        assertNull(route.proxy);
        assertNotNull(route.error);
    }

    @Test
    public void keepsTheConfigAcrossRestartsWithThePasswordOnlyEncrypted() throws Exception {
        ProxyConfig config = ProxyConfig.get();
        int id = config.addProxy("socks5", "a.test", 1080, "user", "s3cret:pw", "").id;
        config.assignScreen("app", 1, id);
        String json = saved();
        assertTrue(json.contains("\"passEnc\""));
        assertFalse(json.contains("s3cret"));
        assertFalse(new File(file.getPath() + ".new").exists());
        assertFalse(new File(file.getPath() + ".bak").exists());

        restart();
        ProxyConfig reloaded = ProxyConfig.get();
        assertEquals("s3cret:pw", reloaded.findById(id).pass);
        assertEquals(id, reloaded.routeFor("app", 1, null).proxy.id);
    }

    @Test
    public void unreadableConfigBlocksEveryRouteAndIsNotOverwritten() throws Exception {
        Files.write(file.toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
        ProxyConfig config = ProxyConfig.get();
        ProxyConfig.ProxyRoute blocked = config.routeFor("app", 0, null);
        assertTrue(blocked.proxyRequired);
        assertNotNull(blocked.error);
        config.addProxy("socks5", "a.test", 1080, "", "", "");
        assertEquals("{broken", saved());
        assertTrue(config.routeFor("app", 0, null).proxyRequired);
    }

    @Test
    public void missingPrimaryIsReadFromTheBackup() throws Exception {
        String json = "{\"proxies\":[{\"id\":5,\"type\":\"http\",\"host\":\"bak.test\",\"port\":8080}],"
                + "\"routes\":{}}";
        Files.write(new File(file.getPath() + ".bak").toPath(), json.getBytes(StandardCharsets.UTF_8));
        assertEquals("bak.test", ProxyConfig.get().findById(5).host);
    }

    @Test
    public void oldAssignKeyIsReadAsLegacy() throws Exception {
        String key = "app\u001f0\u001f@screen";
        String json = "{\"proxies\":[{\"id\":3,\"host\":\"old.test\",\"port\":1080}],"
                + "\"assign\":{\"" + key + "\":3}}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        ProxyConfig config = ProxyConfig.get();
        assertFalse(config.routeFor("app", 0, null).proxyRequired);
        assertEquals(0, config.routeCount(3));
        config.assignScreen("other", 0, 0);
        String written = saved();
        assertTrue(written.contains("\"legacyAssign\""));
        assertFalse(written.contains("\"assign\""));
    }
}
