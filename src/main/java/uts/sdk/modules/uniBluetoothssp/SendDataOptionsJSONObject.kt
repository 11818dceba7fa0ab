/*
 * Untyped JSON-object form of the string-send options, with callbacks kept as UTSCallback.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SendDataOptionsJSONObject: UTSJSONObject() {
    /**
     * Because data is lateinit, reading it before it is assigned throws an exception.
     */
    lateinit var data: String

    var encoding: String? = null

    var deviceId: String? = null

    var success: UTSCallback? = null

    var fail: UTSCallback? = null

    var complete: UTSCallback? = null
}
