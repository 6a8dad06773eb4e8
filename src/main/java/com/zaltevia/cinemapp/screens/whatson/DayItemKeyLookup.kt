/*
 * Turns a key function that takes an item into one that takes an index, by applying key to
 * items[index].
 */
package com.zaltevia.cinemapp.screens.whatson

private class DayItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key.invoke(items[index])
}
