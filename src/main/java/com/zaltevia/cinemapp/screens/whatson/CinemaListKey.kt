/*
 * Maps a list index to the key of the cinema at that index.
 */
package com.zaltevia.cinemapp.screens.whatson

import com.zaltevia.cinemapp.model.service.api.Cinemas

class CinemaListKey(
    private val key: (Any) -> Any?,
    private val items: List<Cinemas>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
