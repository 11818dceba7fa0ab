/*
 * Holds a device id together with its socket and stream, both kept as untyped values.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

class DeviceSocketAndStream (
    var socket: Any? = null,
    var stream: Any? = null,
    var deviceId: String? = null
): UTSObject()
