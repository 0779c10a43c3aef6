/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.c;

import a.a.a.b.Metadata;
import a.a.a.b.Resource;
import a.a.a.b.Spine;
import a.a.a.b.TableOfContents;
import a.a.a.b.a_2;
import a.a.a.b.b;
import a.a.a.b.q;
import a.a.a.b.r;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an .epub file (a zip): META-INF/container.xml names the package document, whose manifest
 * lists the files, whose metadata gives the title, authors and cover, and whose spine gives the
 * reading order. The table of contents is read from the NCX file the spine names.
 */
public class f {

    private static final String NCX_TYPE = "application/x-dtbncx+xml";

    /** Reads the book; throws IOException when the stream is not a readable .epub. */
    public b a(InputStream in) throws IOException {
        Map<String, byte[]> files = readXmlFiles(in);

        byte[] container = files.get("META-INF/container.xml");
        if (container == null) {
            throw new IOException("not an EPUB: META-INF/container.xml is missing");
        }
        String opfPath = null;
        for (Element rootfile : children(parse(container), "rootfile", true)) {
            if (rootfile.getAttribute("full-path").length() > 0) {
                opfPath = rootfile.getAttribute("full-path");
                break;
            }
        }
        if (opfPath == null || !files.containsKey(opfPath)) {
            throw new IOException("not an EPUB: no package document");
        }
        String opfDir = folderOf(opfPath);
        Element pkg = parse(files.get(opfPath));

        Map<String, Resource> byId = new LinkedHashMap<String, Resource>();
        Map<String, Resource> byPath = new HashMap<String, Resource>();
        Resource cover = null;
        for (Element item : children(pkg, "item", true)) {
            String href = Uri.decode(item.getAttribute("href"));
            Resource res = new Resource(item.getAttribute("id"), href, item.getAttribute("media-type"));
            byId.put(res.getId(), res);
            byPath.put(normalize(opfDir + href), res);
            if ((" " + item.getAttribute("properties") + " ").contains(" cover-image ")) {
                cover = res;
            }
        }

        String title = null;
        List<a_2> authors = new ArrayList<a_2>();
        Element metadata = first(pkg, "metadata");
        if (metadata != null) {
            Element titleElement = first(metadata, "title");
            if (titleElement != null) {
                title = titleElement.getTextContent().trim();
            }
            for (Element creator : children(metadata, "creator", true)) {
                String name = creator.getTextContent().trim();
                if (name.length() > 0) {
                    authors.add(new a_2("", name));
                }
            }
            for (Element meta : children(metadata, "meta", true)) {
                if (cover == null && "cover".equals(meta.getAttribute("name"))) {
                    cover = byId.get(meta.getAttribute("content"));
                }
            }
        }

        List<q> spineRefs = new ArrayList<q>();
        Resource ncx = null;
        Element spine = first(pkg, "spine");
        if (spine != null) {
            for (Element itemref : children(spine, "itemref", false)) {
                String idref = itemref.getAttribute("idref");
                spineRefs.add(new q(byId.get(idref), idref));
            }
            ncx = byId.get(spine.getAttribute("toc"));
        }
        if (ncx == null) {
            for (Resource res : byId.values()) {
                if (NCX_TYPE.equals(res.getMediaType())) {
                    ncx = res;
                    break;
                }
            }
        }

        List<r> toc = new ArrayList<r>();
        if (ncx != null) {
            String ncxPath = normalize(opfDir + ncx.h());
            byte[] ncxBytes = files.get(ncxPath);
            if (ncxBytes != null) {
                Element navMap = first(parse(ncxBytes), "navMap");
                if (navMap != null) {
                    toc = readNavPoints(navMap, folderOf(ncxPath), byPath);
                }
            }
        }

        Resource opf = new Resource(null, opfPath, "application/oebps-package+xml");
        return new b(opf, cover, title, new Spine(spineRefs), new TableOfContents(toc), new Metadata(authors));
    }

    private List<r> readNavPoints(Element parent, String ncxDir, Map<String, Resource> byPath) {
        List<r> refs = new ArrayList<r>();
        for (Element navPoint : children(parent, "navPoint", false)) {
            String title = null;
            Element label = firstChild(navPoint, "navLabel");
            if (label != null) {
                Element text = first(label, "text");
                title = (text != null ? text : label).getTextContent().trim();
            }
            Resource res = null;
            String fragment = null;
            Element content = firstChild(navPoint, "content");
            if (content != null) {
                String src = content.getAttribute("src");
                int hash = src.indexOf('#');
                if (hash >= 0) {
                    fragment = src.substring(hash + 1);
                    src = src.substring(0, hash);
                }
                res = byPath.get(normalize(ncxDir + Uri.decode(src)));
            }
            refs.add(new r(title, res, fragment, readNavPoints(navPoint, ncxDir, byPath)));
        }
        return refs;
    }

    /** The XML files of the zip (container, package document, NCX...) by path. */
    private static Map<String, byte[]> readXmlFiles(InputStream in) throws IOException {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            String lower = name.toLowerCase(Locale.US);
            if (!entry.isDirectory() && (lower.endsWith(".xml") || lower.endsWith(".opf") || lower.endsWith(".ncx"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                files.put(name, out.toByteArray());
            }
        }
        return files;
    }

    private static Element parse(byte[] xml) throws IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            return db.parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("bad XML in EPUB: " + e.getMessage(), e);
        }
    }

    /** The element's name without its namespace prefix. */
    private static String localName(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** The child elements with the name, or all descendants with it when deep is true. */
    private static List<Element> children(Element parent, String name, boolean deep) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (name.equals(localName(n))) {
                    found.add((Element) n);
                }
                if (deep) {
                    found.addAll(children((Element) n, name, true));
                }
            }
        }
        return found;
    }

    /** The first descendant element with the name, or null. */
    private static Element first(Element parent, String name) {
        List<Element> found = children(parent, name, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first child element with the name, or null. */
    private static Element firstChild(Element parent, String name) {
        List<Element> found = children(parent, name, false);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String folderOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash + 1) : "";
    }

    /** Resolves "." and ".." parts, e.g. "OEBPS/toc/../text/a.html" gives "OEBPS/text/a.html". */
    private static String normalize(String path) {
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
