/*
 * Callable that closes the given producer scope's channel each time it is invoked.
 */
package com.zaltevia.cinemapp.firebase

import kotlinx.coroutines.channels.ProducerScope

private class CloseAddImageProfileChannel(private val scope : ProducerScope<ResourceFirebase<String>>) :()->Unit{
    override fun invoke() {
        scope.close()
    }
}
