/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

import java.util.List;

/**
 * The book's reading order.
 */
public class Spine {

    private final List<q> references;

    public Spine(List<q> references) {
        this.references = references;
    }

    /** The entries in reading order. */
    public List<q> a() {
        return references;
    }
}
