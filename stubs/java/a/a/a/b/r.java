/* Stand-in for the EPUB reader the app knows under the obfuscated names a.a.a.*, which no registry serves: reads the container, package document and NCX table of contents of a real .epub. */
package a.a.a.b;

import java.util.List;

/**
 * One entry of the table of contents: its title, the file and place it points at, and the
 * entries nested under it.
 */
public class r {

    private final String title;
    private final Resource resource;
    private final String fragmentId;
    private final List<r> children;

    public r(String title, Resource resource, String fragmentId, List<r> children) {
        this.title = title;
        this.resource = resource;
        this.fragmentId = fragmentId;
        this.children = children;
    }

    /** The file, or null when it is not in the manifest. */
    public Resource b() {
        return resource;
    }

    /** The manifest id of the file, or null. */
    public String c() {
        return resource == null ? null : resource.getId();
    }

    /** The nested entries. */
    public List<r> d() {
        return children;
    }

    /** The title. */
    public String f() {
        return title;
    }

    /** The file's href with the place in it, e.g. "text/ch1.html#part2". */
    public String g() {
        if (resource == null) {
            return null;
        }
        return fragmentId == null || fragmentId.length() == 0 ? resource.h() : resource.h() + "#" + fragmentId;
    }
}
