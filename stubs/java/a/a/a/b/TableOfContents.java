/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

import java.util.List;

/**
 * The book's table of contents.
 */
public class TableOfContents {

    private final List<r> references;

    public TableOfContents(List<r> references) {
        this.references = references;
    }

    /** The top-level entries. */
    public List<r> a() {
        return references;
    }
}
