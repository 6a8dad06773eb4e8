/*
 * States of the login flow that AuthUIView switches on to choose its display.
 */
package com.zaltevia.cinemapp.screens.user_settings

enum class AuthResultCode {
    NOT_APPLICABLE,
    OK,
    CANCELLED,
    MERGED,
    NO_NETWORK,
    ERROR,
    LOGGING_OUT,
    LOGGED_OUT
}
