package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads multipart/form-data bodies: the parts by name, text or bytes. */
final class Multipart {
    private Multipart() {}

    /** name -> bytes of each part (a file part is also kept under "file:" + its name). */
    static Map<String, byte[]> parts(StandInServer.Req r) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String ct = r.header("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return out;
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.ISO_8859_1);
            int next = indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            if (name != null) out.put(name, content);
            if (attr(head, "filename") != null) out.put("file:" + name, content);
            pos = next;
        }
        return out;
    }

    /** The part named "image" (the app's uploads), else the first file part, else the whole body. */
    static byte[] firstFile(StandInServer.Req r) {
        Map<String, byte[]> p = parts(r);
        if (p.isEmpty()) return r.body;
        if (p.containsKey("image")) return p.get("image");
        for (Map.Entry<String, byte[]> e : p.entrySet()) if (e.getKey().startsWith("file:")) return e.getValue();
        return p.values().iterator().next();
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
