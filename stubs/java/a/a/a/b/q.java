/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

/**
 * One entry of the reading order (spine): the manifest id and the file it names.
 */
public class q {

    private final Resource resource;
    private final String resourceId;

    public q(Resource resource, String resourceId) {
        this.resource = resource;
        this.resourceId = resourceId;
    }

    /** The file, or null when the manifest has no item with this id. */
    public Resource b() {
        return resource;
    }

    /** The manifest id. */
    public String c() {
        return resourceId;
    }
}
