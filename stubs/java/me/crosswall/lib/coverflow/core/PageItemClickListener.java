/*
 * Stand-in for the coverflow library's PageItemClickListener (me.crosswall.lib.coverflow.core), which no
 * registry serves: told by a PagerContainer when its pager is touched.
 */
package me.crosswall.lib.coverflow.core;

public interface PageItemClickListener {
    void onTouch();
}
