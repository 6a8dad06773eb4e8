package com.zaltevia.cinemapp.billing

/** A piece of subscriber content, delivered by the subscription server as the address of the resource. */
data class ContentResource(val url: String?)
