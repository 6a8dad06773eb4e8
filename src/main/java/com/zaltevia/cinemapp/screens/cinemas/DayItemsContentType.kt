/*
 * Turns a per-day content-type function into an index-based one by looking each index up in items.
 */
package com.zaltevia.cinemapp.screens.cinemas

private class DayItemsContentType(
    private val contentType: (item: String) -> Any?,
    private val items: MutableList<String>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
