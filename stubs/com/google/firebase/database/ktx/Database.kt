// Stand-in for Firebase Realtime Database KTX (not served here): the reified getValue<T>() extension.
package com.google.firebase.database.ktx

import com.google.firebase.database.DataSnapshot

inline fun <reified T> DataSnapshot.getValue(): T? = getValue(T::class.java)
