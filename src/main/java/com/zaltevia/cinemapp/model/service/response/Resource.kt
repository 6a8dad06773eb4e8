package com.zaltevia.cinemapp.model.service.response

/**
 * A REST result with its state. The fields are declared data, message, status (not in constructor
 * order) because the what's-on JSON stored from Gson is read back by cutting `{"data":` and
 * `,"status":"SUCCESS"}` off its ends (WhatsONScreen, WhatsOnViewModel).
 */
class Resource<out T>(status: ResourceState, data: T?, message: String?) {
    val data: T? = data
    val message: String? = message
    val status: ResourceState = status
}
