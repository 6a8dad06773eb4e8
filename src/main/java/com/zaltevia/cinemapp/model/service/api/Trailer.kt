/*
 * Describes one trailer by language, official flag and its files. Because trailer_files is an
 * array, the data class's generated equality would compare it by reference, so equals and hashCode
 * are overridden here.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)data class Trailer(
    @SerializedName("language")     var language: String? = null,
    @SerializedName("is_official")  var is_official: String? = null,
    @SerializedName("trailer_files") var trailer_files: Array<TrailerFile>? = null
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Trailer

        if (language != other.language) return false
        if (is_official != other.is_official) return false
        // The property is a var and cannot be smart-cast, so it is copied to a local before the
        // null check.
        val files = trailer_files
        if (files != null) {
            // If only one side has files, the trailers are unequal.
            val otherFiles = other.trailer_files ?: return false
            if (!files.contentEquals(otherFiles)) return false
        } else if (other.trailer_files != null) return false

        return true
    }

    /**
     * Mirrors equals by using contentHashCode, so trailers that are equal also hash equally. A
     * trailer whose fields are all null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = language?.hashCode() ?: 0
        result = 31 * result + (is_official?.hashCode() ?: 0)
        result = 31 * result + (trailer_files?.contentHashCode() ?: 0)
        return result
    }
}
