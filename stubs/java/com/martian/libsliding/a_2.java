/* Stand-in for the libsliding page slider, which no registry serves: pages turn through the adapter. */
package com.martian.libsliding;

import android.view.View;

/**
 * The pages of a SlidingLayout (the library's SlidingAdapter). Each page is named by an object;
 * the adapter keeps which page is current and makes the view for a page object.
 */
public abstract class a_2 {

    /** The current page's object. */
    public abstract Object i();

    /** The next page's object. */
    public abstract Object j();

    /** The previous page's object. */
    public abstract Object k();

    /** The view of the page object; oldView is a view to reuse, or null for a new one. */
    public abstract View a(View oldView, Object page);

    /** Whether there is a next page. */
    public abstract boolean l();

    /** Makes the next page current. */
    protected abstract void n();

    /** Whether there is a previous page. */
    public abstract boolean m();

    /** Makes the previous page current. */
    protected abstract void o();
}
