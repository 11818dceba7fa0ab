/*
 * Result that carries received data as a string, a message, and optionally the id of the source
 * device.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class BluetoothDataReceivedResult(
    @JsonNotNull
    var errMsg: String, 
    @JsonNotNull
    var data: String, 
    var deviceId: String? = null
) : UTSObject()
