package stubserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app's string resources (src/main/res/values/*.xml), read so that every path is written once, in
 * strings.xml: the server learns base_uri's port and each endpoint's path from the string's name.
 */
final class Res {

    final File projectDir;
    private final Map<String, String> strings = new HashMap<String, String>();

    Res() {
        projectDir = findProjectDir();
        File[] files = new File(projectDir, "src/main/res/values").listFiles();
        if (files == null) {
            throw new IllegalStateException("no src/main/res/values under " + projectDir);
        }
        for (File f : files) {
            if (f.getName().endsWith(".xml")) {
                read(f);
            }
        }
    }

    /** The project root: the working directory or the nearest parent holding src/main/res/values. */
    private static File findProjectDir() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (new File(d, "src/main/res/values").isDirectory()) {
                return d;
            }
        }
        return dir;
    }

    private void read(File f) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            NodeList list = doc.getElementsByTagName("string");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                strings.put(e.getAttribute("name"), unescape(e.getTextContent()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    /** aapt's escapes as far as values here use them. */
    private static String unescape(String s) {
        // Only \', \" and \n are undone, unlike aapt, which also undoes \t, \\ and unicode escapes
        // and drops enclosing double quotes.
        return s.trim().replace("\\'", "'").replace("\\\"", "\"").replace("\\n", "\n");
    }

    String get(String name) {
        String v = strings.get(name);
        if (v == null) {
            throw new IllegalStateException("no string resource " + name);
        }
        return v;
    }

    /** The path part of a URL string resource, e.g. base_page_uri -> "/page/". */
    String pathOf(String name) {
        return URI.create(get(name)).getPath();
    }

    int port() {
        int p = URI.create(get("base_uri")).getPort();
        return p < 0 ? 80 : p;
    }
}
