/*
 * Typed connect options: the target address, an optional timeout, and optional success, fail and
 * complete callbacks.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class ConnectDeviceOptions(
    @JsonNotNull
    var address: String, 
    var timeout: Number? = null, 
    var success: ((BluetoothSuccessResult) -> Unit)? = null, 
    var fail: ((BluetoothFailResult) -> Unit)? = null, 
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
