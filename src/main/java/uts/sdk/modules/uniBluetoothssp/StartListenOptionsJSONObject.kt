/*
 * Carries the start-listening settings as a UTSJSONObject, with every callback held as an untyped
 * UTSCallback rather than a typed Kotlin function.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StartListenOptionsJSONObject : UTSJSONObject() {
    var deviceId: String? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
    var onDataReceived: UTSCallback? = null
    var onError: UTSCallback? = null
    var frameEnd: UTSArray<Number>? = null
    /**
     * Nested arrays, where each inner array is one frame-end marker.
     */
    var frameEnds: UTSArray<UTSArray<Number>>? = null
    var enableFrameCheck: Boolean? = null
}
