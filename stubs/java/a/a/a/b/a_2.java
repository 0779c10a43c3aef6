/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

/**
 * An author of the book. A name read from the book is kept whole as the last name.
 */
public class a_2 {

    private final String firstname;
    private final String lastname;

    public a_2(String firstname, String lastname) {
        this.firstname = firstname;
        this.lastname = lastname;
    }

    /** The first name. */
    public String a() {
        return firstname;
    }

    /** The last name. */
    public String b() {
        return lastname;
    }
}
