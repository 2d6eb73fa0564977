package org.pelbelix.cldc.socket.proxy;

/**
 * Suy ra tab hiện tại từ package của lớp đầu tiên trong stack trace không thuộc
 * các prefix bị bỏ qua. Kết quả được cache theo thread.
 */
public final class TabResolver {
    /** Kết quả khi không xác định được package. */
    public static final String ROOT = "";

    /** Prefix bỏ qua khi scan stack trace. */
    private static final String[] IGNORE_PREFIXES = {
            "org.pelbelix.",
            "javax.microedition.",
            "javax.", "java.",
            "android.", "androidx.",
            "ru.playsoftware.",
            "", "kotlin.",
            "dalvik.", "",
            "com.android.", "libcore.",
            "lib.",
            "lib"
    };

    /** Cache theo thread: null = chưa resolve; ROOT = đã resolve nhưng không có kết quả; khác = package đã suy ra. */
    private static final ThreadLocal<String> CACHE = new ThreadLocal<>();

    private TabResolver() {}

    /** @return package suy ra từ stack trace, ROOT hoặc null nếu không xác định được. */
    public static String currentTab() {
        final String cached = CACHE.get();
        if (cached != null) return ROOT.equals(cached) ? null : cached;
        String resolved = resolve(Thread.currentThread().getStackTrace());
        if (resolved == null) CACHE.set(ROOT);   // không resolve được → lần sau trả null
        else                  CACHE.set(resolved);
        return resolved;
    }

    private static boolean isIgnored(String cn) {
        for (String p : IGNORE_PREFIXES) if (cn.equals(p) || cn.startsWith(p)) return true;
        return false;
    }

    /**
     * @return package của lớp đầu tiên không bị bỏ qua, ROOT nếu lớp đó không có package,
     *         null nếu mọi frame đều bị bỏ qua.
     */
    private static String resolve(StackTraceElement[] st) {
        for (StackTraceElement f : st) {
            final String cn = f.getClassName();
            if (isIgnored(cn)) continue;
            int lastDot = cn.lastIndexOf('.');
            if (lastDot < 0) return ROOT;
            final String pkg = cn.substring(0, lastDot);
            return pkg;
        }
        return null;
    }
}
