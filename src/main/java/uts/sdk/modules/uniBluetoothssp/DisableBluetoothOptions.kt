package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

/**
 * Typed options for turning Bluetooth off, carrying only optional success, fail and complete
 * callbacks.
 */
class DisableBluetoothOptions(
    var success: ((BluetoothSuccessResult) -> Unit)? = null, 
    var fail: ((BluetoothFailResult) -> Unit)? = null, 
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
