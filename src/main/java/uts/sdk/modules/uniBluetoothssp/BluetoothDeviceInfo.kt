/*
 * Describes one found device by its name and address, with an optional signal strength.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class BluetoothDeviceInfo(
    @JsonNotNull
    var name: String, 
    @JsonNotNull
    var address: String, 
    var rssi: Number? = null
) : UTSObject()
