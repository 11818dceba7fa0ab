package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

/**
 * Typed disconnect options: an optional device id plus optional success, fail and complete
 * callbacks.
 */
class DisconnectOptions(
    var deviceId: String? = null, 
    var success: ((BluetoothSuccessResult) -> Unit)? = null, 
    var fail: ((BluetoothFailResult) -> Unit)? = null, 
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
