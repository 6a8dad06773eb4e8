/*
 * Forwards each collected content resource unchanged to the repository's founder content flow,
 * suspending while it does.
 */
package com.zaltevia.cinemapp.billing

import kotlinx.coroutines.flow.FlowCollector

class FounderContentCollector(
    private val repository: BillingRepository
) : FlowCollector<ContentResource> {
    override suspend fun emit(value: ContentResource) {
        repository._founderContent.emit(value)
    }
}
