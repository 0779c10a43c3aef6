/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

/**
 * A file of the book, as listed in the package document's manifest. Its href is relative to the
 * package document's folder (for the package document itself, to the book's root).
 */
public class Resource {

    private final String id;
    private final String href;
    private final String mediaType;

    public Resource(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }

    public String getId() {
        return id;
    }

    /** The href. */
    public String h() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }
}
