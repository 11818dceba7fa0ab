/*
 * Carries the result of a system-info request: system name, version, API level, a support flag and
 * support details.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Every field is marked JsonNotNull, and isSupported falls back to false when the caller leaves it
 * out.
 */
open class GetSystemInfoResult (
    @JsonNotNull
    var errMsg: String,
    @JsonNotNull
    var system: String,
    @JsonNotNull
    var version: String,
    @JsonNotNull
    var apiLevel: Number,
    @JsonNotNull
    var isSupported: Boolean = false,
    @JsonNotNull
    var supportInfo: String
): UTSObject()
