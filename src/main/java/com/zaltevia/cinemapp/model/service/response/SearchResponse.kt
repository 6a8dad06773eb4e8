package com.zaltevia.cinemapp.model.service.response

/** The result of a movie search with its state. */
data class SearchResponse<out T>(val state: ResourceState, val data: T?, val error: String?)
