/*
 * Untyped JSON-object form of the system-info options, with each callback kept as a nullable
 * UTSCallback.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class GetSystemInfoOptionsJSONObject: UTSJSONObject() {
    var success: UTSCallback? = null

    var fail: UTSCallback? = null

    var complete: UTSCallback? = null
}
