package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * 开始监听数据参数选项
 * @param deviceId 设备ID
 * @param success 监听成功回调
 * @param fail 监听失败回调
 * @param complete 完成回调
 * @param onDataReceived 数据接收回调
 * @param onError 错误回调
 * @param frameEnd 帧尾标识（自定义）
 * @param frameEnds 多帧尾标识（自定义）
 * @param enableFrameCheck 是否启用帧校验
 */
open class StartListenOptions (
    var deviceId: String? = null,
    var success: ((BluetoothSuccessResult) -> Unit)? = null,
    var fail: ((BluetoothFailResult) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null,
    var onDataReceived: ((BluetoothDataReceivedResult) -> Unit)? = null,
    var onError: ((BluetoothFailResult) -> Unit)? = null,
    var frameEnd: UTSArray<Number>? = null,
    var frameEnds: UTSArray<UTSArray<Number>>? = null,
    var enableFrameCheck: Boolean? = null
) : UTSObject()
