package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Wraps the list of device entries that is handed to the device-list success callback.
 */
class GetDiscoveredDevicesResult(
    @JsonNotNull
    var devices: UTSArray<BluetoothDeviceInfo>
) : UTSObject()
