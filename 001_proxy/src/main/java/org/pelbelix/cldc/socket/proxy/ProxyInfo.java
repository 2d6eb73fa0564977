package org.pelbelix.cldc.socket.proxy;

/** Một proxy entry (SOCKS5 hoặc HTTP, host:port). Plain POJO — KHÔNG phụ thuộc Android import. */
public class ProxyInfo {
    public static final String TYPE_SOCKS5 = "socks5";
    public static final String TYPE_HTTP   = "http";

    public int    id;
    public String type = TYPE_SOCKS5;
    public String host = "";
    public int    port;
    public String user = "";
    public String pass = "";
    /** Tên hiển thị — không bắt buộc, để debug/UI. */
    public String label = "";

    public ProxyInfo() {}

    public boolean hasAuth() { return user != null && !user.isEmpty(); }
    public boolean isHttp()  { return TYPE_HTTP.equals(type); }
    @Override public String toString() { return (isHttp() ? "HTTP" : "SOCKS5") + " " + host + ":" + port; }

    public ProxyInfo(int id, String t, String h, int p, String u, String pw, String lbl) {
        this.id    = id;
        this.type  = t  == null ? TYPE_SOCKS5 : t;
        this.host  = h  == null ? "" : h;
        this.port  = p;
        this.user  = u  == null ? "" : u;
        this.pass  = pw == null ? "" : pw;
        this.label = lbl == null ? "" : lbl;
    }
}
