/*
 * Holds the optional success, fail and complete callbacks passed as options to a system-info
 * request.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

open class GetSystemInfoOptions (
    var success: ((GetSystemInfoResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
): UTSObject()
