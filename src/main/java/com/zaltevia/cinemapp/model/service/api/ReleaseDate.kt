/*
 * Lists release dates per country under the GB, US and IT keys, each an optional array of
 * ReleaseD. Equality, hashing and the text form are overridden so these arrays are handled by
 * their contents.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReleaseDate(@SerializedName("GB")
                     var GB: Array<ReleaseD>? = null,
                     @SerializedName("US")
                     var US: Array<ReleaseD>? = null,
                     @SerializedName("IT")
                     var IT: Array<ReleaseD>? = null) {

        /**
         * All three arrays must match: either both are null, or both are present with equal
         * elements in the same order.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as ReleaseDate

                if (GB != null) {
                        if (other.GB == null) return false
                        if (!GB.contentEquals(other.GB)) return false
                } else if (other.GB != null) return false
                if (US != null) {
                        if (other.US == null) return false
                        if (!US.contentEquals(other.US)) return false
                } else if (other.US != null) return false
                if (IT != null) {
                        if (other.IT == null) return false
                        if (!IT.contentEquals(other.IT)) return false
                } else if (other.IT != null) return false

                return true
        }

        /**
         * Hashes the array contents to stay consistent with equals. A null array contributes 0, so
         * an instance with all three arrays null hashes to 0.
         */
        override fun hashCode(): Int {
                var result = GB?.contentHashCode() ?: 0
                result = 31 * result + (US?.contentHashCode() ?: 0)
                result = 31 * result + (IT?.contentHashCode() ?: 0)
                return result
        }

        /**
         * contentToString prints the array elements, and a null array prints as null.
         */
        override fun toString(): String {
                return "ReleaseDate(GB=${GB?.contentToString()}, US=${US?.contentToString()}, IT=${IT?.contentToString()})"
        }
}
