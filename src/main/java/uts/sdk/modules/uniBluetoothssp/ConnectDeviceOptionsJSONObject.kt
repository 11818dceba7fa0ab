/*
 * JSON-object form of the connect options, with the callbacks held as generic UTS callbacks.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class ConnectDeviceOptionsJSONObject : UTSJSONObject() {
    /**
     * Being lateinit, this throws if it is read before it is assigned.
     */
    lateinit var address: String
    var timeout: Number? = null
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
