/*
 * Holds the optional success, fail and complete callbacks passed as options to a Bluetooth-support
 * check.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

open class IsBluetoothSupportedOptions (
    var success: ((BluetoothSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
): UTSObject()
