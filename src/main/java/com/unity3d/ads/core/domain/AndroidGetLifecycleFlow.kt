/*
 * Turns activity lifecycle callbacks from the Android Application into a cold Flow of
 * LifecycleEvent values. Each collection registers its own callback object when it starts and
 * unregisters it when the collector cancels or the channel closes. Events hold the activity only
 * through a WeakReference, and each callback forwards its arguments without changing them.
 */
package com.unity3d.ads.core.domain

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

class AndroidGetLifecycleFlow(private val applicationContext: Context) {

    operator fun invoke(): Flow<LifecycleEvent> {
        // The check runs when invoke is called, so a context that is not an Application throws
        // IllegalStateException at once instead of returning a flow.
        return when (applicationContext) {
            is Application -> channelFlow {
                // Each callback sends its event from a new coroutine in the producer scope.
                val callbacks = object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(
                        activity: Activity,
                        savedInstanceState: Bundle?,
                    ) {
                        // launch lets the platform callback return without suspending, while send
                        // may wait for the collector; savedInstanceState is passed on as given,
                        // including null.
                        launch { send(LifecycleEvent.Created(WeakReference(activity), savedInstanceState)) }
                    }

                    override fun onActivityStarted(activity: Activity) {
                        launch { send(LifecycleEvent.Started(WeakReference(activity))) }
                    }

                    override fun onActivityResumed(activity: Activity) {
                        launch { send(LifecycleEvent.Resumed(WeakReference(activity))) }
                    }

                    override fun onActivityPaused(activity: Activity) {
                        launch { send(LifecycleEvent.Paused(WeakReference(activity))) }
                    }

                    override fun onActivityStopped(activity: Activity) {
                        launch { send(LifecycleEvent.Stopped(WeakReference(activity))) }
                    }

                    override fun onActivitySaveInstanceState(
                        activity: Activity,
                        outState: Bundle,
                    ) {
                        launch { send(LifecycleEvent.SaveInstanceState(WeakReference(activity), outState)) }
                    }

                    override fun onActivityDestroyed(activity: Activity) {
                        launch { send(LifecycleEvent.Destroyed(WeakReference(activity))) }
                    }
                }
                applicationContext.registerActivityLifecycleCallbacks(callbacks)
                // awaitClose keeps the producer alive for as long as the flow is collected, and
                // the unregister step runs when collection ends, so the callbacks do not outlive
                // their collector.
                awaitClose {
                    applicationContext.unregisterActivityLifecycleCallbacks(callbacks)
                }
            }

            else -> error("Application context is required")
        }
    }
}
