/*
 * Failure payload for fail callbacks, pairing a numeric error code with a message.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class BluetoothFailResult(
    @JsonNotNull
    var errCode: Number, 
    @JsonNotNull
    var errMsg: String
) : UTSObject()
