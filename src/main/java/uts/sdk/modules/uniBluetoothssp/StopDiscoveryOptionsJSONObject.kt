/*
 * Mirrors StopDiscoveryOptions as a UTSJSONObject, holding its three optional callbacks as untyped
 * UTSCallback values.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StopDiscoveryOptionsJSONObject : UTSJSONObject() {
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
