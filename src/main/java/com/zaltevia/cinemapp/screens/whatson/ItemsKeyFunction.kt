package com.zaltevia.cinemapp.screens.whatson

/**
 * Maps an item index to the key computed for the item at that index.
 */
class ItemsKeyFunction(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * Throws for an index outside items; a null element is handed to key unchanged.
     */
    override fun invoke(index: Int) = key.invoke(items[index])
}
