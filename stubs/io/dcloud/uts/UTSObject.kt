// Stand-in for the host app's UTS runtime (io.dcloud.uts), which no registry serves:
// the base types of the plug-in's option and result objects.
package io.dcloud.uts

/** Marks a field that the host's JSON bridge must never pass as null. */
annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject : UTSObject()

/** What the host hands in for a script function; the plug-in calls it with one argument. */
fun interface UTSCallback {
    operator fun invoke(arg: Any?)
}

open class UTSError(message: String) : Exception(message)

object UTSAndroid {
    /** The running application's context, or null outside an app. */
    fun getAppContext(): android.content.Context? = android.app.ActivityThread.currentApplication()
}

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}
