/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

import java.util.List;

/**
 * The book's metadata.
 */
public class Metadata {

    private final List<a_2> authors;

    public Metadata(List<a_2> authors) {
        this.authors = authors;
    }

    /** The authors, in the order the book lists them. */
    public List<a_2> d() {
        return authors;
    }
}
