/*
 * Gives the dependency graph one shared coroutine scope on the Default dispatcher.
 */
package com.zaltevia.cinemapp.common

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
object CoroutinesScopesModule {

    @Provides
    @Singleton
    fun providesCoroutineScope(): CoroutineScope {
        // A failing child coroutine cancels neither this scope nor its siblings.
        val supervisor = SupervisorJob()
        return CoroutineScope(Dispatchers.Default + supervisor)
    }
}
