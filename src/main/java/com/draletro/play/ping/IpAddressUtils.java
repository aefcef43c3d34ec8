package com.draletro.play.ping;

/** IP literals: which family a string is and its bytes. */
public class IpAddressUtils {
    public static boolean isIpv4(String s) {
        return getIpv4Bytes(s) != null;
    }

    public static boolean isIpv6(String s) {
        return getIpv6Bytes(s) != null;
    }

    /** The four bytes of a dotted IPv4 literal, or null. */
    public static byte[] getIpv4Bytes(String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (parts[i].isEmpty() || parts[i].length() > 3) {
                return null;
            }
            for (char c : parts[i].toCharArray()) {
                if (c < '0' || c > '9') {
                    return null;
                }
            }
            int v = Integer.parseInt(parts[i]);
            if (v > 255) {
                return null;
            }
            out[i] = (byte) v;
        }
        return out;
    }

    /** The 16 bytes of an IPv6 literal (with "::" and an optional IPv4 tail), or null. */
    public static byte[] getIpv6Bytes(String s) {
        if (s == null || s.indexOf(':') < 0) {
            return null;
        }
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }
        int dbl = s.indexOf("::");
        if (dbl != s.lastIndexOf("::")) {
            return null;
        }
        String head = dbl < 0 ? s : s.substring(0, dbl);
        String tail = dbl < 0 ? "" : s.substring(dbl + 2);
        java.util.List<Integer> h = groups(head);
        java.util.List<Integer> t = groups(tail);
        if (h == null || t == null) {
            return null;
        }
        int total = h.size() + t.size();
        if ((dbl < 0 && total != 8) || (dbl >= 0 && total > 7)) {
            return null;
        }
        byte[] out = new byte[16];
        int i = 0;
        for (int g : h) {
            out[i++] = (byte) (g >> 8);
            out[i++] = (byte) g;
        }
        i = 16 - t.size() * 2;
        for (int g : t) {
            out[i++] = (byte) (g >> 8);
            out[i++] = (byte) g;
        }
        return out;
    }

    private static java.util.List<Integer> groups(String part) {
        java.util.List<Integer> list = new java.util.ArrayList<>();
        if (part.isEmpty()) {
            return list;
        }
        String[] items = part.split(":", -1);
        for (int k = 0; k < items.length; k++) {
            String g = items[k];
            if (k == items.length - 1 && g.indexOf('.') >= 0) {
                byte[] v4 = getIpv4Bytes(g);
                if (v4 == null) {
                    return null;
                }
                list.add(((v4[0] & 0xFF) << 8) | (v4[1] & 0xFF));
                list.add(((v4[2] & 0xFF) << 8) | (v4[3] & 0xFF));
                continue;
            }
            if (g.isEmpty() || g.length() > 4) {
                return null;
            }
            try {
                list.add(Integer.parseInt(g, 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return list;
    }
}
