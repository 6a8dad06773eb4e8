/*
 * Animates a lazy list back to its first item. It suspends, so it must be called from a coroutine.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToTop(scrollState: LazyListState) {
    scrollState.animateScrollToItem(index = 0)
}
