/*
 * Success payload for a send, holding a message and a required bytesSent count.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SendDataSuccessResult (
    @JsonNotNull
    var errMsg: String,
    @JsonNotNull
    var bytesSent: Number
): UTSObject()
