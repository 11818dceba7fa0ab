// Stand-in for the host app's UTS runtime (io.dcloud.uts): the JavaScript string members
// that the plug-in calls.
package io.dcloud.uts

fun String.toUpperCase(): String = uppercase()

fun String.includes(searchString: String): Boolean = contains(searchString)
