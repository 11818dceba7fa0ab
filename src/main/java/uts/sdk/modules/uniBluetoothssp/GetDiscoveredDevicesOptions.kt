package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

/**
 * Options for listing discovered devices: success receives a device-list result, and fail receives
 * a failure result.
 */
class GetDiscoveredDevicesOptions(
    var success: ((GetDiscoveredDevicesResult) -> Unit)? = null, 
    var fail: ((BluetoothFailResult) -> Unit)? = null, 
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
