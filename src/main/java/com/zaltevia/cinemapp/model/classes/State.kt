/*
 * A closed set of singleton states for a load operation.
 */
package com.zaltevia.cinemapp.model.classes

sealed class State {
    object START : State()
    object LOADING : State()
    object SUCCESS : State()
    object FAILURE : State()
}
