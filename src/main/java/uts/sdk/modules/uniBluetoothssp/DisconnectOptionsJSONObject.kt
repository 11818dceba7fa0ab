package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * JSON-object form of the disconnect options, with an optional device id and generic UTS
 * callbacks.
 */
class DisconnectOptionsJSONObject : UTSJSONObject() {
    var deviceId: String? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
