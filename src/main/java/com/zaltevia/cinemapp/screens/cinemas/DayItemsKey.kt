/*
 * Turns a per-day key function into an index-based one; the index must lie within items.
 */
package com.zaltevia.cinemapp.screens.cinemas

private class DayItemsKey(
    private val key: (item: String) -> Any,
    private val items: MutableList<String>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
