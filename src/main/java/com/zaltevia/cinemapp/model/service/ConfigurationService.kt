/*
 * Contract for a suspending configuration fetch that reports success as a Boolean.
 */
package com.zaltevia.cinemapp.model.service

interface ConfigurationService {
    suspend fun fetchConfiguration() : Boolean
}
