/*
 * Untyped JSON-object form of the byte-send options, with callbacks kept as UTSCallback.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SendBytesOptionsJSONObject: UTSJSONObject() {
    /**
     * Because data is lateinit, reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: UTSArray<Number>

    var chunkSize: Number? = null

    var interval: Number? = null

    var deviceId: String? = null

    var onProgress: UTSCallback? = null

    var success: UTSCallback? = null

    var fail: UTSCallback? = null

    var complete: UTSCallback? = null
}
