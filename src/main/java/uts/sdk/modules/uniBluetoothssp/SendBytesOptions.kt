/*
 * Options for sending a byte array. Only data, an array of Numbers, is required. chunkSize,
 * interval and deviceId are optional, and onProgress receives SendProgressResult updates.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class SendBytesOptions (
    @JsonNotNull
    var data: UTSArray<Number>,
    var chunkSize: Number? = null,
    var interval: Number? = null,
    var deviceId: String? = null,
    var onProgress: ((SendProgressResult) -> Unit)? = null,
    var success: ((SendDataSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
): UTSObject()
