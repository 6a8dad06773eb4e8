// Stand-in for Firebase Realtime Database (not served here): the reified getValue<T>() extension of the main module.
package com.google.firebase.database

inline fun <reified T> DataSnapshot.getValue(): T? = getValue(T::class.java)
