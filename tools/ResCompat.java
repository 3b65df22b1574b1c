import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Rewrites AAR res/ folders (in place) so that Debian's aapt 1:10.0.0 (v1, API 29 framework) compiles
 * what the libraries' authors compiled with aapt2 against a newer framework. Run with the JDK's
 * single-file source launcher:
 *
 *   java tools/ResCompat.java <framework-res.apk> <max api> <res dir>...
 *
 * Rules (each change is counted and printed):
 *  - expand <macro> (aapt2 only) and drop the definitions
 *  - <id name="x"/> -> <item type="id" name="x"/>
 *  - <dimen name="x">30%</dimen> -> <item name="x" type="dimen" format="fraction">30%</item>
 *  - <attr format=".." name="android:x"/> in a declare-styleable -> without format
 *  - <attr name="android:x"/> in a declare-styleable where x is not in the API-29 framework ->
 *    <attr name="android_x"/> (same R field name, e.g. ColorStateListItem_android_lStar, so the
 *    library's bytecode still links), with <attr name="android_x" format=".."/> defined beside it
 *  - <item name="android:x"> with x unknown, or any value element that refers to an unknown
 *    framework resource -> removed, but for a reference to an unknown framework color (the
 *    API-31 system palette in values-v31), which becomes #ff808080
 *  - in other XML files: android:x="..." with x unknown, or whose value refers to an unknown
 *    framework resource -> removed (an unknown framework colour -> #ff808080 instead);
 *    ="@id/x" -> ="@+id/x" (aapt wants ids declared before use);
 *    inline <aapt:attr> resources -> extracted into their own files, as aapt2 does
 */
public class ResCompat {
  static final Set<String> PUBLIC = new HashSet<>(); // "attr/lStar"
  static final Set<String> ALL = new HashSet<>(); // public or not, for @*android: refs
  static final Map<String, Integer> COUNTS = new TreeMap<>();
  static final Set<String> UNKNOWN = new TreeSet<>();
  static final String AAPT_NS = "http://schemas.android.com/aapt";
  static final String COLOR_FALLBACK = "#ff808080";
  static final String ANY_FORMAT = "reference|string|integer|float|boolean|color|dimension|fraction";

  public static void main(String[] args) throws Exception {
    loadFramework(args[0]);
    int maxApi = Integer.parseInt(args[1]);
    for (int i = 2; i < args.length; i++) {
      Path res = Path.of(args[i]);
      if (Files.isDirectory(res)) process(res, maxApi);
    }
    System.out.println("ResCompat: " + COUNTS);
    if (!UNKNOWN.isEmpty()) System.out.println("ResCompat: framework names not in API " + maxApi + ": " + UNKNOWN);
  }

  static void count(String rule) { COUNTS.merge(rule, 1, Integer::sum); }

  static void loadFramework(String apk) throws Exception {
    Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+)/([^:]+): flags=0x([0-9a-f]+)");
    try (InputStream in = p.getInputStream()) {
      for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
        Matcher m = spec.matcher(line);
        if (!m.find()) continue;
        String key = m.group(1) + "/" + m.group(2);
        ALL.add(key);
        if ((Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) PUBLIC.add(key);
      }
    }
    if (p.waitFor() != 0 || PUBLIC.isEmpty()) throw new IllegalStateException("aapt dump resources " + apk + " failed");
  }

  static boolean knownAttr(String name) { return PUBLIC.contains("attr/" + name); }

  static final Pattern FW_REF = Pattern.compile("([@?])(\\*?)android:(?:([a-z-]+)/)?([A-Za-z0-9_.]+)");

  /** True when text refers to a framework resource that API maxApi's framework-res lacks. */
  static boolean hasUnknownRef(String text) {
    Matcher m = FW_REF.matcher(text);
    while (m.find()) {
      String type = m.group(3) != null ? m.group(3) : "attr";
      String key = type + "/" + m.group(4).replace('.', '_');
      Set<String> set = m.group(2).isEmpty() ? PUBLIC : ALL;
      if (!set.contains(key) && !set.contains(type + "/" + m.group(4))) {
        UNKNOWN.add(m.group(1) + "android:" + type + "/" + m.group(4));
        return true;
      }
    }
    return false;
  }

  static void process(Path res, int maxApi) throws Exception {
    List<Path> xml;
    try (Stream<Path> s = Files.walk(res)) {
      xml = s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
    }
    // macros: collect from values*, then expand everywhere
    Map<String, String> macros = new LinkedHashMap<>();
    Pattern macro = Pattern.compile("[ \\t]*<macro name=\"([^\"]+)\">(.*?)</macro>\\s*?\\n?", Pattern.DOTALL);
    for (Path p : xml) {
      if (!isValues(p)) continue;
      String t = Files.readString(p);
      if (!t.contains("<macro")) continue;
      Matcher m = macro.matcher(t);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      Files.writeString(p, macro.matcher(t).replaceAll(""));
      count("macros removed");
    }
    Set<String> compatAttrs = new TreeSet<>();
    for (Path p : xml) {
      if (!Files.exists(p)) continue;
      String t = Files.readString(p), o = t;
      if (!macros.isEmpty() && t.contains("@macro/")) t = expandMacros(t, macros);
      t = isValues(p) ? fixValues(t, compatAttrs) : fixXml(t);
      if (!t.equals(o)) Files.writeString(p, t);
      if (!isValues(p) && t.contains(AAPT_NS)) extractInline(p);
    }
    if (!compatAttrs.isEmpty()) {
      StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- ResCompat: stand-ins for framework attrs newer than aapt's framework -->\n<resources>\n");
      for (String a : compatAttrs) b.append("    <attr name=\"android_").append(a).append("\" format=\"").append(ANY_FORMAT).append("\"/>\n");
      Files.createDirectories(res.resolve("values"));
      Files.writeString(res.resolve("values/rescompat_attrs.xml"), b.append("</resources>\n").toString());
    }
  }

  static boolean isValues(Path p) { return p.getParent().getFileName().toString().startsWith("values"); }

  static String expandMacros(String t, Map<String, String> macros) {
    Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    for (int round = 0; round < 10 && t.contains("@macro/"); round++) {
      Matcher m = ref.matcher(t);
      StringBuilder b = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("undefined macro " + m.group(1));
        m.appendReplacement(b, Matcher.quoteReplacement(v));
        count("macro references expanded");
      }
      t = m.appendTail(b).toString();
    }
    return t;
  }

  static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\b([^>]*?)name=\"android:([^\"]+)\"([^>]*?)/>");
  static final Pattern ITEM = Pattern.compile("[ \\t]*<item\\b([^>]*?)(?<!/)>(.*?)</item>[ \\t]*\\n?", Pattern.DOTALL);
  static final Pattern SIMPLE_VALUE = Pattern.compile(
      "[ \\t]*<(color|dimen|drawable|string|integer|bool|fraction)\\b([^>]*)>([^<]*)</\\1>[ \\t]*\\n?");

  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>");

  static String fixValues(String t, Set<String> compatAttrs) {
    Matcher m = ID_TAG.matcher(t);
    if (m.find()) { t = m.replaceAll("<item type=\"id\" name=\"$1\"/>"); count("<id> tags"); }
    m = FRACTION_DIMEN.matcher(t);
    if (m.find()) {
      t = m.replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      count("fraction <dimen>s");
    }
    // framework attrs referenced from declare-styleable
    m = STYLEABLE_ATTR.matcher(t);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      String name = m.group(2);
      String rest = (m.group(1) + " " + m.group(3)).replaceAll("format=\"[^\"]*\"", "").trim();
      String repl;
      if (knownAttr(name)) {
        repl = "<attr name=\"android:" + name + "\"" + (rest.isEmpty() ? "" : " " + rest) + "/>";
        if (!repl.equals(m.group())) count("framework attr format dropped");
      } else {
        compatAttrs.add(name);
        UNKNOWN.add("android:attr/" + name);
        repl = "<attr name=\"android_" + name + "\"" + (rest.isEmpty() ? "" : " " + rest) + "/>";
        count("unknown framework attr -> android_ stand-in");
      }
      m.appendReplacement(b, Matcher.quoteReplacement(repl));
    }
    t = m.appendTail(b).toString();
    // style items for unknown framework attrs, or with unknown framework references
    m = ITEM.matcher(t);
    b = new StringBuilder();
    while (m.find()) {
      Matcher n = Pattern.compile("name=\"android:([^\"]+)\"").matcher(m.group(1));
      boolean unknownName = n.find() && !knownAttr(n.group(1));
      if (unknownName) UNKNOWN.add("android:attr/" + n.group(1));
      String repl = m.group();
      if (!unknownName && m.group(2).trim().startsWith("@android:color/") && hasUnknownRef(m.group(2))) {
        repl = repl.replace(m.group(2), COLOR_FALLBACK);
        count("colors -> " + COLOR_FALLBACK);
      } else if (unknownName || hasUnknownRef(m.group(2)) || hasUnknownRef(m.group(1))) {
        repl = "";
        count("items removed");
      }
      m.appendReplacement(b, Matcher.quoteReplacement(repl));
    }
    t = m.appendTail(b).toString();
    m = SIMPLE_VALUE.matcher(t);
    b = new StringBuilder();
    while (m.find()) {
      String repl = m.group();
      if (hasUnknownRef(m.group(3))) {
        if (m.group(1).equals("color") && m.group(3).trim().startsWith("@android:color/")) {
          repl = repl.replace(m.group(3), COLOR_FALLBACK); // e.g. @android:color/system_accent1_500 (API 31)
          count("colors -> " + COLOR_FALLBACK);
        } else {
          repl = "";
          count("values removed");
        }
      }
      m.appendReplacement(b, Matcher.quoteReplacement(repl));
    }
    return m.appendTail(b).toString();
  }

  static final Pattern XML_ATTR = Pattern.compile("\\s+([A-Za-z0-9_]+):([A-Za-z0-9_]+)=\"([^\"]*)\"");

  static String fixXml(String t) {
    if (t.contains("=\"@id/")) { t = t.replace("=\"@id/", "=\"@+id/"); count("@id -> @+id"); }
    Matcher m = XML_ATTR.matcher(t);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      String repl = m.group();
      if (m.group(1).equals("android") && !knownAttr(m.group(2))) {
        UNKNOWN.add("android:attr/" + m.group(2));
        repl = "";
        count("XML attributes removed");
      } else if (hasUnknownRef(m.group(3))) {
        if (m.group(3).startsWith("@android:color/")) {
          repl = repl.replace(m.group(3), COLOR_FALLBACK); // e.g. color-v31 state lists on the system palette
          count("colors -> " + COLOR_FALLBACK);
        } else {
          repl = "";
          count("XML attributes removed");
        }
      }
      m.appendReplacement(b, Matcher.quoteReplacement(repl));
    }
    return m.appendTail(b).toString();
  }

  /** <aapt:attr name="android:drawable"><vector .../></aapt:attr> -> a file of its own + a reference. */
  static void extractInline(Path file) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(file.toFile());
    NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
    if (list.getLength() == 0) return;
    String type = file.getParent().getFileName().toString().split("-")[0];
    String base = file.getFileName().toString().replaceAll("\\.xml$", "");
    List<Element> inline = new ArrayList<>();
    for (int i = 0; i < list.getLength(); i++) inline.add((Element) list.item(i));
    // innermost first, so nested inline resources become files before their parents are written
    inline.sort(Comparator.comparingInt(ResCompat::depth).reversed());
    int n = 0;
    for (Element attr : inline) {
      Element parent = (Element) attr.getParentNode();
      Element child = null;
      for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof Element) { child = (Element) c; break; }
      }
      String name = base + "__" + n++;
      Document out = f.newDocumentBuilder().newDocument();
      Element root = (Element) out.importNode(child, true);
      out.appendChild(root);
      copyNamespaces(doc.getDocumentElement(), root);
      write(out, file.resolveSibling(name + ".xml"));
      String qname = attr.getAttribute("name");
      String prefix = qname.contains(":") ? qname.substring(0, qname.indexOf(':')) : null;
      String ns = prefix == null ? null : doc.getDocumentElement().lookupNamespaceURI(prefix);
      parent.setAttributeNS(ns, qname, "@" + type + "/" + name);
      parent.removeChild(attr);
      count("inline aapt:attr extracted");
    }
    doc.getDocumentElement().removeAttribute("xmlns:aapt");
    write(doc, file);
  }

  static int depth(Node n) { int d = 0; while ((n = n.getParentNode()) != null) d++; return d; }

  static void copyNamespaces(Element from, Element to) {
    NamedNodeMap attrs = from.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      if (a.getName().startsWith("xmlns:") && !a.getName().equals("xmlns:aapt") && !to.hasAttribute(a.getName())) {
        to.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
      }
    }
  }

  static void write(Document doc, Path p) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(doc), new StreamResult(p.toFile()));
  }

  static void deleteTree(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
