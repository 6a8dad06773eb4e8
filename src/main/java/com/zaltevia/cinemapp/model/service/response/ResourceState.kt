/*
 * The three states a Resource can report: SUCCESS, LOADING or ERROR.
 */
package com.zaltevia.cinemapp.model.service.response

enum class ResourceState { SUCCESS, LOADING, ERROR }
