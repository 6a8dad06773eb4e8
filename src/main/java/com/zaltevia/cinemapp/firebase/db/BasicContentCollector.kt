/*
 * Forwards each collected ContentResource unchanged into the repository's _basicContent, so
 * collecting a content flow with it feeds that field.
 */
package com.zaltevia.cinemapp.firebase.db

import com.zaltevia.cinemapp.billing.ContentResource
import kotlinx.coroutines.flow.FlowCollector

private class BasicContentCollector(
    private val repository: SubRepository
) : FlowCollector<ContentResource> {
    override suspend fun emit(value: ContentResource) {
        repository._basicContent.emit(value)
    }
}
