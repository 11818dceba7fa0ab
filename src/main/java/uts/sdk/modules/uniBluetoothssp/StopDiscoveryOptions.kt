package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

/**
 * 停止搜索蓝牙设备参数选项
 * @param success 停止搜索成功回调
 * @param fail 停止搜索失败回调
 * @param complete 完成回调
 */
open class StopDiscoveryOptions (
    var success: ((BluetoothSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
