package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * JSON-object form of the device-list options, holding generic UTS callbacks in place of typed
 * ones.
 */
class GetDiscoveredDevicesOptionsJSONObject : UTSJSONObject() {
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
