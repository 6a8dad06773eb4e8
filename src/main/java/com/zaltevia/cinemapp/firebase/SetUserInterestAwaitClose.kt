/*
 * Function object whose invocation closes the held ProducerScope and so ends that flow.
 */
package com.zaltevia.cinemapp.firebase

import kotlinx.coroutines.channels.ProducerScope

internal class SetUserInterestAwaitClose(
    private val callbackFlow: ProducerScope<ResourceFirebase<String>>
) : () -> Unit{
    override fun invoke() {
        callbackFlow.close()
    }
}
