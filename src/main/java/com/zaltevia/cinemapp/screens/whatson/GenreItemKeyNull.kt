/*
 * A function that ignores its argument and always returns null.
 */
package com.zaltevia.cinemapp.screens.whatson

private object GenreItemKeyNull : Function1<Any?, Void?> {
  override fun invoke(p0: Any?): Void? = null
}
