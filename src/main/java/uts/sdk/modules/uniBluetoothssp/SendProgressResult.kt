/*
 * Progress snapshot for a byte send, with required sent, total and progress Numbers.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SendProgressResult (
    @JsonNotNull
    var sent: Number,
    @JsonNotNull
    var total: Number,
    @JsonNotNull
    var progress: Number
): UTSObject()
