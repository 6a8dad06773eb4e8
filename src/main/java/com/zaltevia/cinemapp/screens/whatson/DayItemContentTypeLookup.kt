/*
 * Turns a content-type function that takes an item into one that takes an index, by looking up
 * items[index].
 */
package com.zaltevia.cinemapp.screens.whatson

private class DayItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
