package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSObject

/**
 * 停止监听数据参数选项
 * @param deviceId 设备ID
 * @param success 停止成功回调
 * @param fail 停止失败回调
 * @param complete 完成回调
 */
open class StopListenOptions (
    var deviceId: String? = null,
    var success: ((BluetoothSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
