/*
 * Mirrors StopListenOptions as a UTSJSONObject: an optional device id plus three untyped
 * UTSCallback callbacks.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StopListenOptionsJSONObject : UTSJSONObject() {
    var deviceId: String? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
