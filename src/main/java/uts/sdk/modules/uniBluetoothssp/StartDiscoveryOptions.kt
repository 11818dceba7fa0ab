/*
 * Holds the optional success, fail and complete callbacks passed as options when starting device
 * discovery.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

open class StartDiscoveryOptions (
    var success: ((BluetoothSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
): UTSObject()
