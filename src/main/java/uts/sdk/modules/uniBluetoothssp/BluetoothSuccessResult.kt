/*
 * Success payload for success callbacks, holding only a message string.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class BluetoothSuccessResult(
    @JsonNotNull
    var errMsg: String
) : UTSObject()
