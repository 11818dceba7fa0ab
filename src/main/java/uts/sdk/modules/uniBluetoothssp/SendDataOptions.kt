/*
 * Options for sending string data with an optional encoding and target deviceId. Only data is
 * required, and success receives a SendDataSuccessResult.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SendDataOptions (
    @JsonNotNull
    var data: String,
    var encoding: String? = null,
    var deviceId: String? = null,
    var success: ((SendDataSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
): UTSObject()
