package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * JSON-object form of the enable options, with generic UTS callbacks in place of typed ones.
 */
class EnableBluetoothOptionsJSONObject : UTSJSONObject() {
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
