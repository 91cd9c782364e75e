// Stand-in for swipyrefreshlayout's SwipyRefreshLayoutDirection (com.omadahealth:swipyrefreshlayout is not served here).
package com.omadahealth.github.swipyrefreshlayout.library;

/**
 * Edge a refresh was pulled from; this stand-in supports pulling down from the top.
 */
public enum SwipyRefreshLayoutDirection {
    /**
     * The library also has BOTTOM and BOTH.
     */
    TOP
}
