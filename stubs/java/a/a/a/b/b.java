/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

/**
 * A book read from an .epub file.
 */
public class b {

    private final Resource opfResource;
    private final Resource coverImage;
    private final String title;
    private final Spine spine;
    private final TableOfContents tableOfContents;
    private final Metadata metadata;

    public b(Resource opfResource, Resource coverImage, String title, Spine spine,
            TableOfContents tableOfContents, Metadata metadata) {
        this.opfResource = opfResource;
        this.coverImage = coverImage;
        this.title = title;
        this.spine = spine;
        this.tableOfContents = tableOfContents;
        this.metadata = metadata;
    }

    /** The metadata. */
    public Metadata b() {
        return metadata;
    }

    /** The reading order. */
    public Spine d() {
        return spine;
    }

    /** The table of contents. */
    public TableOfContents e() {
        return tableOfContents;
    }

    /** The title, or null when the book has none. */
    public String g() {
        return title;
    }

    /** The cover image, or null when the book names none. */
    public Resource h() {
        return coverImage;
    }

    /** The package document; its href is its path in the .epub file, e.g. "OEBPS/content.opf". */
    public Resource k() {
        return opfResource;
    }
}
