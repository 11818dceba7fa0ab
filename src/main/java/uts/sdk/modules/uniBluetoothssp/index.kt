/*
 * Implements a classic Bluetooth serial link on Android as callback-style functions that report
 * through success or fail and then complete. All connection state lives in module-level maps keyed
 * by the uppercased device address, plus currentDeviceId, which later calls use as their default
 * target. The expected order is connectDevice first, then startListen and sendData or sendBytes,
 * and finally stopListen and disconnect. startListen starts one reader thread per device, which
 * hands data to the stored callbacks. The ByJs functions wrap JSON option objects into the typed
 * option classes and forward to the matching function.
 */
package uts.sdk.modules.uniBluetoothssp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.plus
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString
import io.dcloud.uts.toUpperCase
import io.dcloud.uts.includes
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.UUID

// 当前连接的设备ID
var currentDeviceId: String? = null

// ==================== 常量定义 ====================
const val UNI_ERR_NOT_SUPPORTED = 1002
const val UNI_ERR_NOT_AVAILABLE = 1003
const val UNI_ERR_CONNECTION_FAILED = 1004
const val UNI_ERR_WRITE_FAILED = 1005
/**
 * Only sendData and sendBytes use this code for a missing connection; startListen reports the same
 * condition with UNI_ERR_CONNECTION_FAILED.
 */
const val UNI_ERR_NOT_CONNECTED = 1006
const val UNI_ERR_INVALID_DATA = 1007

// ==================== 错误信息常量 ====================
val UniErrors = Map<Number, String>(
	_uA(
		_uA<Any?>(UNI_ERR_NOT_SUPPORTED, "设备不支持蓝牙"),
		_uA<Any?>(UNI_ERR_NOT_AVAILABLE, "蓝牙操作失败"),
		_uA<Any?>(UNI_ERR_CONNECTION_FAILED, "连接设备失败"),
		_uA<Any?>(UNI_ERR_WRITE_FAILED, "数据发送失败"),
		_uA<Any?>(UNI_ERR_NOT_CONNECTED, "未连接设备"),
		_uA<Any?>(UNI_ERR_INVALID_DATA, "数据格式错误")
	)
)

// ==================== 工具函数 ====================
// 创建错误对象
fun createBluetoothFail (errCode: Number, errMsg: String): BluetoothFailResult {
	// Every failure path in this file builds its result here, so errMsg is the "api:fail:..." text
	// chosen by the caller and not the text stored in UniErrors.
	return BluetoothFailResult(errCode, errMsg)
}

// ==================== Android 数据结构 ====================
// 已发现的设备列表（Android用）
@JvmField
var discoveredDevices: Map<String, BluetoothDeviceInfo> = Map()

// ==================== 连接数据结构 ====================
// Android 蓝牙套接字和输入/输出流字典（以设备ID为key管理多个连接）
var bluetoothSockets: Map<String, BluetoothSocket> = Map()
/**
 * These maps use the same uppercased address key as bluetoothSockets. startListen fills
 * inputStreams, listenThreads and listeningStates, while connectDevice and
 * getDeviceSocketAndStream fill outputStreams. stopListen and disconnect remove the entries.
 */
var inputStreams: Map<String, InputStream> = Map()
var outputStreams: Map<String, OutputStream> = Map()
/**
 * The reader thread removes its own entry in its finally block. stopListen and disconnect also
 * remove it after joining, so an entry may already be gone when either of them looks.
 */
var listenThreads: Map<String, Thread> = Map()
// 跟踪每个设备的监听状态
var listeningStates: Map<String, Boolean> = Map()
// 数据接收回调字典（每个设备独立保存）
var dataReceivedCallbacks: Map<String, (_result: BluetoothDataReceivedResult) -> Unit> = Map()
// 错误回调字典（每个设备独立保存）
var errorCallbacks: Map<String, (_result: BluetoothFailResult) -> Unit> = Map()

// 数据缓冲区（用于处理分包接收）
var frameEndsLists: Map<String, UTSArray<UTSArray<Number>>> = Map()
/**
 * startListen writes these two per-device settings and stopListen and disconnect delete them, but
 * the running reader thread works from its own captured copies and never reads these maps.
 */
var enableFrameChecks: Map<String, Boolean> = Map()
/**
 * Holds decoded text that has arrived since the last frame end. startListen reuses an existing
 * builder and empties it, so a partial frame from an earlier session is dropped.
 */
var dataBuffers: Map<String, StringBuilder> = Map()  // 存储数据帧缓冲区

// ==================== Android 函数实现 ====================

// 获取蓝牙适配器，不可用时返回 null
fun getBluetoothAdapter(): BluetoothAdapter? {
	// A missing context, a failed cast to BluetoothManager and any other throwable all end in
	// null, so callers report "not supported" for all of them alike.
	try {
		val context = UTSAndroid.getAppContext()
		if (context == null) {
			return null
		}
		val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
		return bluetoothManager.getAdapter()
	} catch (e: Throwable) {
		return null
	}
}

// 蓝牙扫描广播接收器
var discoveryReceiver: BroadcastReceiver? = null

/**
 * 创建蓝牙扫描广播接收器。
 */
fun createDiscoveryReceiver(): BroadcastReceiver {
	// A new receiver instance is created on each call, and startDiscovery unregisters the previous
	// instance before it registers the new one.
	return BluetoothDiscoveryReceiver()
}

// Android 检查帧结束标识
fun checkFrameEnd(buffer: ByteArray, length: Number, frameEnd: UTSArray<Number>): Boolean {
	// length is the count of valid bytes in buffer, not buffer.size, so the marker is compared
	// against the last frameEnd.size bytes actually read. For example, with length 5 and frameEnd
	// [13, 10], buffer[3] is compared with 13 and buffer[4] with 10. A read shorter than the
	// marker never matches.
	if (length < frameEnd.size) return false
	for (i in 0 until frameEnd.size) {
		// The byte is masked with 0xFF so that a signed byte compares as 0..255. A raw byte of -1
		// becomes 255 and matches a marker value of 255.
		if ((buffer[(length - frameEnd.size + i).toInt()].toInt() and 0xFF) != frameEnd[i].toInt()) return false
	}
	return true
}
// Android 检查多个帧结束标识中的任意一个
fun checkAnyFrameEnd(buffer: ByteArray, length: Number, frameEndsList: UTSArray<UTSArray<Number>>): Number {
	// Markers are tried in list order and the index of the first match is returned, or -1 if none
	// matches. With markers [[10], [13, 10]], data ending in 13 10 returns 0, because the single
	// 10 matches first.
	for (i in 0 until frameEndsList.size) {
		if (checkFrameEnd(buffer, length, frameEndsList[i])) return i
	}
	return -1
}

// ==================== 基础功能 API ====================

fun isBluetoothSupported(
	options: IsBluetoothSupportedOptions
): Unit {
	// Support is judged only by whether an adapter object exists; an adapter that is switched off
	// still counts as supported.
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		if (bluetoothAdapter == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "isBluetoothSupported:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
		} else {
			val successResult = BluetoothSuccessResult("isBluetoothSupported:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		}
	} catch (e: Throwable) {
		// Only a UTSError passes its message through. Any other throwable, including Java
		// exceptions, is reported as "unknown error".
		val errMsg = if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "isBluetoothSupported:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun enableBluetooth(
	options: EnableBluetoothOptions
): Unit {
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		if (bluetoothAdapter == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "enableBluetooth:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 检查蓝牙是否已开启
		if (bluetoothAdapter.isEnabled == true) {
			val successResult = BluetoothSuccessResult("enableBluetooth:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		} else {
			// 尝试直接开启蓝牙
			val enabled = bluetoothAdapter.enable()
			// A true result means the request to turn the adapter on was accepted, so success can
			// fire while the adapter is still starting. On false, the user is asked to switch
			// Bluetooth on by hand.
			if (enabled == true) {
				// 蓝牙开启成功
				val successResult = BluetoothSuccessResult("enableBluetooth:ok")
				if (options.success != null) {
					options.success!!(successResult)
				}
				if (options.complete != null) {
					options.complete!!(successResult)
				}
			} else {
				// 无法直接开启，需要用户手动开启
				val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "enableBluetooth:fail:开启蓝牙失败，请手动开启")
				if (options.fail != null) {
					options.fail!!(errorResult)
				}
				if (options.complete != null) {
					options.complete!!(errorResult)
				}
			}
		}
	} catch (e: Throwable) {
		val errMsg = if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "enableBluetooth:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun disableBluetooth(
	options: DisableBluetoothOptions
): Unit {
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		if (bluetoothAdapter == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "disableBluetooth:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 检查蓝牙是否已关闭
		if (bluetoothAdapter.isEnabled == false) {
			val successResult = BluetoothSuccessResult("disableBluetooth:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		} else {
			// 尝试关闭蓝牙
			val disabled = bluetoothAdapter.disable()
			// As with enable(), true only means the request was accepted; the adapter may still be
			// shutting down when success fires.
			if (disabled == true) {
				val successResult = BluetoothSuccessResult("disableBluetooth:ok")
				if (options.success != null) {
					options.success!!(successResult)
				}
				if (options.complete != null) {
					options.complete!!(successResult)
				}
			} else {
				val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "disableBluetooth:fail:关闭蓝牙失败")
				if (options.fail != null) {
					options.fail!!(errorResult)
				}
				if (options.complete != null) {
					options.complete!!(errorResult)
				}
			}
		}
	} catch (e: Throwable) {
		val errMsg = if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "disableBluetooth:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun startDiscovery(
	options: StartDiscoveryOptions
): Unit {
	console.log("Bluetooth", "=== startDiscovery 被调用 ===")
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		console.log("Bluetooth", "getBluetoothAdapter 返回: ", if (bluetoothAdapter != null) "非 null" else "null")
		if (bluetoothAdapter == null) {
			console.log("Bluetooth", "startDiscovery 失败: 设备不支持蓝牙 (bluetoothAdapter 为 null)")
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "startDiscovery:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 检查蓝牙是否开启
		val isEnabled = bluetoothAdapter.isEnabled
		console.log("Bluetooth", "bluetoothAdapter.isEnabled(): ", isEnabled)
		// Scanning requires an enabled adapter. This check returns UNI_ERR_NOT_AVAILABLE, while
		// the missing-adapter check above returns UNI_ERR_NOT_SUPPORTED.
		if (isEnabled == false) {
			console.log("Bluetooth", "startDiscovery 失败: 蓝牙未开启")
			val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "startDiscovery:fail:蓝牙未开启")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 清空之前的扫描结果
		console.log("Bluetooth", "清空已发现设备列表 discoveredDevices.clear()")
		// Clearing happens before the scan starts, so getDiscoveredDevices does not return devices
		// left over from an earlier scan.
		discoveredDevices.clear()
		
		// 开始扫描
		val isDiscovering = bluetoothAdapter.isDiscovering
		console.log("Bluetooth", "调用前 bluetoothAdapter.isDiscovering(): ", isDiscovering)
		// A scan that is already running is cancelled first, so the startDiscovery call below
		// starts a new scan instead of joining the old one.
		if (isDiscovering == true) {
			console.log("Bluetooth", "已有扫描在进行，先调用 cancelDiscovery()")
			bluetoothAdapter.cancelDiscovery()
		}
		console.log("Bluetooth", "准备调用 bluetoothAdapter.startDiscovery()...")
		val result = bluetoothAdapter.startDiscovery()
		console.log("Bluetooth", "bluetoothAdapter.startDiscovery() 返回: ", result)
		if (result == true) {
			// 注册广播接收器以接收扫描到的设备
			try {
				// The receiver is set up only after startDiscovery has returned true. A failure
				// here is only logged and success is still reported, so the scan can run with no
				// receiver registered.
				val ctx = UTSAndroid.getAppContext()
				if (ctx != null) {
					// The receiver is registered only after startDiscovery returns true. It
					// listens for found devices and scan end.
					// A receiver left by an earlier scan is unregistered, so only one stays registered.
					if (discoveryReceiver != null) {
						ctx.unregisterReceiver(discoveryReceiver)
					}
					discoveryReceiver = createDiscoveryReceiver()
					val intentFilter = IntentFilter()
					intentFilter.addAction(BluetoothDevice.ACTION_FOUND)
					intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
					ctx.registerReceiver(discoveryReceiver, intentFilter)
					console.log("Bluetooth", "[扫描] BroadcastReceiver 注册成功")
				}
			} catch (e: Throwable) {
				console.log("Bluetooth", "[扫描] 注册 BroadcastReceiver 失败: ", e.toString())
			}
			val successResult = BluetoothSuccessResult("startDiscovery:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		} else {
			// When the platform refuses to start the scan, the error uses the connection-failed
			// code, not the not-available code.
			val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "startDiscovery:fail:启动扫描失败")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
		}
	} catch (e: Throwable) {
		val errMsg = if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		console.log("Bluetooth", "startDiscovery 异常: ", errMsg)
		val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "startDiscovery:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun stopDiscovery(
	options: StopDiscoveryOptions
): Unit {
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		if (bluetoothAdapter == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "stopDiscovery:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 注销广播接收器
		try {
			// The receiver field is cleared even when no context is available to unregister it.
			// Any unregister error is only logged, and the code still goes on to cancelDiscovery.
			if (discoveryReceiver != null) {
				val ctx = UTSAndroid.getAppContext()
				if (ctx != null) {
					ctx.unregisterReceiver(discoveryReceiver)
					console.log("Bluetooth", "[扫描] BroadcastReceiver 注销成功")
				}
				discoveryReceiver = null
			}
		} catch (e: Throwable) {
			console.log("Bluetooth", "[扫描] 注销 BroadcastReceiver 失败: ", e.toString())
		}
		
		val result = bluetoothAdapter.cancelDiscovery()
		// The result depends only on cancelDiscovery's return value; unregistering the receiver
		// above has no effect on it.
		if (result == true) {
			val successResult = BluetoothSuccessResult("stopDiscovery:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		} else {
			val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "stopDiscovery:fail:停止扫描失败")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
		}
	} catch (e: Throwable) {
		val errMsg = if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "stopDiscovery:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun getDiscoveredDevices(
	options: GetDiscoveredDevicesOptions
): Unit {
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		if (bluetoothAdapter == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "getDiscoveredDevices:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 检查蓝牙是否开启
		if (bluetoothAdapter.isEnabled == false) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "getDiscoveredDevices:fail:蓝牙未开启")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 转换设备列表
		val deviceList: UTSArray<BluetoothDeviceInfo> = UTSArray()
		// The UTS Map forEach passes the value before the key, so device is the stored info and
		// the key is ignored.
		discoveredDevices.forEach({ device: BluetoothDeviceInfo, _: String ->
			if (device != null) {
				deviceList.push(device)
			}
		})
		
		// 返回成功结果
		if (options.success != null) {
			options.success!!(GetDiscoveredDevicesResult(deviceList))
		}
		
		if (options.complete != null) {
			// complete receives a bare JSON object with a devices field, not the
			// GetDiscoveredDevicesResult passed to success.
			options.complete!!(object : UTSJSONObject() {
				var devices: UTSArray<BluetoothDeviceInfo> = deviceList
			})
		}
	} catch (e: Throwable) {
		val errMsg = if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "getDiscoveredDevices:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

// ==================== 连接管理 API ====================

fun connectDevice(
	options: ConnectDeviceOptions
): Unit {
	try {
		val bluetoothAdapter = getBluetoothAdapter()
		if (bluetoothAdapter == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_SUPPORTED, "connectDevice:fail:设备不支持蓝牙")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 检查蓝牙是否开启
		if (bluetoothAdapter.isEnabled == false) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "connectDevice:fail:蓝牙未开启")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 验证设备地址
		if (options.address == null || options.address.length == 0) {
			// An empty address is rejected before any Bluetooth call, with the not-available code
			// rather than the connection-failed code.
			val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "connectDevice:fail:设备地址无效")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		console.log("开始连接设备，地址:", options.address)
		
		// 停止扫描
		if (bluetoothAdapter.isDiscovering == true) {
			// Discovery is cancelled before connecting, because a scan in progress slows or
			// disrupts an RFCOMM connect.
			console.log("停止正在进行的扫描")
			bluetoothAdapter.cancelDiscovery()
		}
		
		// 获取远程设备
		console.log("获取远程设备...")
		// getRemoteDevice throws for an address that is not well formed. That exception reaches
		// the outer catch and is reported with the connection-failed code.
		val device = bluetoothAdapter.getRemoteDevice(options.address)
		if (device == null) {
			val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "connectDevice:fail:设备不存在")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		console.log("设备获取成功，名称:", device.name, "地址:", device.address)
		
		// 使用标准的 SPP UUID
		val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
		console.log("使用UUID:", uuid)
		
		console.log("创建RFCOMM套接字...")
		// The socket is opened against a fixed service UUID, so only devices that offer that
		// service record will accept it.
		val socket = device.createRfcommSocketToServiceRecord(uuid)
		if (socket == null) {
			val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "connectDevice:fail:创建套接字失败")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		console.log("套接字创建成功，准备连接...")
		
		// 连接设备（connect 失败时关闭 socket 避免资源泄漏）
		try {
			console.log("开始连接蓝牙设备...")
			// connect() blocks the calling thread until the link is up or fails, so this function
			// does not return until the attempt ends.
			socket.connect()
			console.log("设备连接成功!")
			
			// 保存 socket 并设为当前设备（使用大写的设备地址作为key）
			val deviceId = options.address.toUpperCase()
			// The socket is stored under the uppercased address. Every other map uses the same key
			// form. A socket already stored under this address is disconnected first, so its link,
			// streams and listen thread are not left behind.
			if (bluetoothSockets.get(deviceId) != null) {
				disconnect(DisconnectOptions(deviceId))
			}
			bluetoothSockets.set(deviceId, socket)
			// The device connected most recently becomes the default target for startListen,
			// stopListen, sendData, sendBytes and disconnect when they get no deviceId.
			currentDeviceId = deviceId
			Log.d("Bluetooth", "connectDevice: 设备连接成功，设备ID: " + deviceId)
			Log.d("Bluetooth", "connectDevice: 当前已连接设备数: " + (bluetoothSockets.size))
			
			// 初始化输出流
			try {
				// A failure to get the output stream is only logged and the connection still
				// counts as successful. getDeviceSocketAndStream asks the socket again on the next
				// send.
				val outStream = socket.getOutputStream()
				outputStreams.set(deviceId, outStream)
				Log.d("Bluetooth", "输出流初始化成功，设备ID: " + deviceId)
			} catch (outputError: Throwable) {
				Log.w("Bluetooth", "输出流初始化失败: " + outputError)
			}
			
			val successResult = BluetoothSuccessResult("connectDevice:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		} catch (connectError: Throwable) {
			// The socket is closed so a failed attempt does not keep it open, and the original
			// error is rethrown so the outer catch builds the message.
			console.log("连接失败，尝试关闭套接字...")
			try {
				socket.close()
				console.log("套接字已关闭")
			} catch (closeErr: Throwable) {
				console.log("关闭套接字失败:", closeErr.toString())
			}
			throw connectError
		}
	} catch (e: Throwable) {
		// Unlike the earlier functions, a Java exception here contributes its toString(), so the
		// message includes the exception class as well as its text.
		val errMsg = if (e is Exception) {
			console.log("连接异常:", e.toString())
			e.toString()
		} else if (e is UTSError) {
			console.log("连接错误:", e.message as String)
			e.message as String
		} else {
			"unknown error"
		}
		
		// 根据错误类型提供更友好的错误信息
		var userFriendlyMsg = errMsg
		// The checks run in this order, so a message that contains both "read failed" and
		// "timeout" gets the read-failure text. A message that matches none of them is passed
		// through unchanged.
		if (errMsg.includes("read failed")) {
			userFriendlyMsg = "连接设备失败: 读取数据失败，可能是设备断开连接或超时"
		} else if (errMsg.includes("Connection refused")) {
			userFriendlyMsg = "连接设备失败: 设备拒绝连接，请检查设备是否支持SPP协议"
		} else if (errMsg.includes("Service discovery failed")) {
			userFriendlyMsg = "连接设备失败: 服务发现失败，请确保设备支持SPP服务"
		} else if (errMsg.includes("timeout") || errMsg.includes("timed out")) {
			userFriendlyMsg = "连接设备失败: 连接超时，请检查设备是否开机且在范围内"
		}
		
		val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "connectDevice:fail:" + userFriendlyMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun startListen(
	options: StartListenOptions
): Unit {
	console.log("Bluetooth", "=== startListen 被调用 ===")
	console.log("Bluetooth", "当前状态 - 已连接设备数: " + bluetoothSockets.size)
	console.log("Bluetooth", "当前活动设备ID: " + currentDeviceId)
	console.log("Bluetooth", "传入的deviceId: " + (if (options.deviceId != null) options.deviceId!! else "null"))

	try {
		// 确定目标 deviceId
		var targetDeviceId: String? = null
		// The target is chosen in this order: the given id, uppercased; then currentDeviceId; then
		// the first entry of bluetoothSockets in iteration order, which also becomes
		// currentDeviceId.
		if (options.deviceId != null && (options.deviceId as String).length > 0) {
			targetDeviceId = (options.deviceId as String).toUpperCase()
		} else if (currentDeviceId != null) {
			targetDeviceId = currentDeviceId
		} else if (bluetoothSockets.size > 0) {
			// 使用第一个连接的设备
			bluetoothSockets.forEach({ _: BluetoothSocket, id: String ->
				if (targetDeviceId == null) {
					targetDeviceId = id
					currentDeviceId = id
				}
			})
		}

		if (targetDeviceId == null) {
			val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "startListen:fail:未连接设备")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}

		val deviceId = targetDeviceId as String

		// 检查该设备是否已经在监听
		if (listeningStates.get(deviceId) == true) {
			// A device that is already listening gets success at once, and the new callbacks and
			// frame settings are ignored. Calling stopListen first is the only way to change them.
			val successResult = BluetoothSuccessResult("startListen:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
			return
		}

		Log.d("Bluetooth", "开始监听蓝牙数据，设备ID: " + deviceId)

		// 尾帧配置
		var frameEndsArray: UTSArray<UTSArray<Number>> = UTSArray()
		var enableFrameCheckFlag = false
		// frameEnds takes priority over frameEnd, and enableFrameCheck defaults to true only when
		// at least one marker is given. For example, frameEnd [13, 10] alone becomes [[13, 10]]
		// with checking on. With no markers at all, checking stays off whatever enableFrameCheck
		// says.
		if (options.frameEnds != null && options.frameEnds!!.size > 0) {
			frameEndsArray = options.frameEnds!!
			enableFrameCheckFlag = if (options.enableFrameCheck != null) options.enableFrameCheck!! else true
			console.log("Bluetooth", "设备 " + deviceId + " 尾帧检测已启用 (" + (frameEndsArray.size) + " 个尾帧)")
		} else if (options.frameEnd != null && options.frameEnd!!.size > 0) {
			frameEndsArray = _uA(options.frameEnd!!)
			enableFrameCheckFlag = if (options.enableFrameCheck != null) options.enableFrameCheck!! else true
			console.log("Bluetooth", "设备 " + deviceId + " 尾帧检测已启用: " + frameEndsArray[0].join(", "))
		} else {
			console.log("Bluetooth", "设备 " + deviceId + " 尾帧检测未启用")
		}
		frameEndsLists.set(deviceId, frameEndsArray)
		enableFrameChecks.set(deviceId, enableFrameCheckFlag)

		// 初始化数据缓冲区
		var buffer: StringBuilder? = dataBuffers.get(deviceId)
		// The builder is stored in dataBuffers and the reader thread also captures it, so both
		// refer to the same object until stopListen removes the map entry.
		if (buffer == null) {
			buffer = StringBuilder()
			dataBuffers.set(deviceId, buffer)
		} else {
			buffer!!.setLength(0)
		}

		// 保存回调到 Map 中
		if (options.onDataReceived != null) {
			// A callback is stored only when one is given. If none is given, any entry already
			// stored under this device id stays in place and is later handed to the thread.
			dataReceivedCallbacks.set(deviceId, options.onDataReceived!!)
			Log.d("Bluetooth", "设备 " + deviceId + " 数据接收回调已保存")
		}
		if (options.onError != null) {
			errorCallbacks.set(deviceId, options.onError!!)
			Log.d("Bluetooth", "设备 " + deviceId + " 错误回调已保存")
		}

		val socket = bluetoothSockets.get(deviceId)
		if (socket == null) {
			val errorResult = createBluetoothFail(UNI_ERR_CONNECTION_FAILED, "startListen:fail:未连接设备 (设备ID: " + deviceId + ")")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}

		// 获取或创建输入流
		console.log("Bluetooth", "[主线程] 准备获取输入流，设备ID: " + deviceId)
		console.log("Bluetooth", "[主线程] socket.isConnected: " + socket.isConnected)
		// An input stream already stored for the device is reused; otherwise one is taken from the
		// socket and stored below.
		val stream = inputStreams.get(deviceId) ?: socket.getInputStream()
		console.log("Bluetooth", "[主线程] 输入流获取结果: " + (if (stream != null) "非空null" else "null"))
		if (stream == null) {
			val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "startListen:fail:获取输入流失败")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
		} else {
			inputStreams.set(deviceId, stream)
			console.log("Bluetooth", "[主线程] 输入流已保存，设备ID: " + deviceId)

			// 标记为正在监听
			listeningStates.set(deviceId, true)
			console.log("Bluetooth", "[主线程] 已设置设备 " + deviceId + " 监听状态为 true")

			// 保存回调引用给监听线程使用
			val dataCallback = dataReceivedCallbacks.get(deviceId)
			val errorCallback = errorCallbacks.get(deviceId)

			val capturedDeviceId = deviceId
			val capturedStream = stream

			// 创建监听线程，通过 InputStream.read() 循环接收数据
			val thread = Thread {
				try {
					console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] 线程已启动，准备读取数据...")
					// 创建读取缓冲区（1024字节）
					val readBuffer = ByteArray(1024)
					console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] 缓冲区已创建，大小: " + (readBuffer.size) + " 字节")

					// 循环读取数据
					while (capturedStream != null) {
						// 检查该设备是否被停止监听
						val isActive = listeningStates.get(capturedDeviceId)
						// The flag is checked only between reads. A read that is blocked is ended
						// when stopListen or disconnect closes the stream, which makes read throw
						// into the catch below.
						if (isActive != true) {
							console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] 设备监听已停止，退出循环")
							break
						}

						console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] >>> 开始等待数据...")
						val bytesRead = try {
							// read blocks until at least one byte arrives, the stream ends, or the
							// stream is closed.
							capturedStream.read(readBuffer)
						} catch (readErr: Throwable) {
							Log.e("Bluetooth", "[监听线程-" + capturedDeviceId + "] 读取数据异常: " + readErr)
							throw readErr
						}
						console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] <<< stream.read() 返回，字节数: " + bytesRead)

						// Results of zero or less produce no callback, and the loop goes round to
						// check the flag again.
						if (bytesRead > 0) {
							// Each read is decoded as UTF-8 on its own, and the text is what gets
							// buffered and delivered. The hex string below is built only for the
							// log.
							val chunk = String(readBuffer, 0, bytesRead, Charsets.UTF_8)
							var hexData = ""
							for (i in 0 until bytesRead) {
								// Each byte is shown as two uppercase hex digits; the byte 10
								// becomes "a", then "A", then "0A".
								var hex = (readBuffer[i].toInt() and 0xFF).toString(16)
								hex = hex.toUpperCase()
								if (hex.length < 2) hex = "0" + hex
								hexData += (if (i > 0) " " else "") + hex
							}

							console.log("Bluetooth", "========================================")
							console.log("Bluetooth", "[设备 " + capturedDeviceId + "] 接收数据 [" + bytesRead + " 字节]: " + chunk)
							console.log("Bluetooth", "[设备 " + capturedDeviceId +"] 原始数据(HEX): " + hexData)

							var rawData = ""
							var isComplete = false

							// Framing applies only when a marker list exists and checking is on;
							// otherwise each read is delivered as it is.
							if (enableFrameCheckFlag && frameEndsArray.size > 0) {
								// Only the bytes of this read are tested, and only at their end,
								// so a marker must be the last bytes of a single read for a frame
								// to complete.
								val frameIndex = checkAnyFrameEnd(readBuffer, bytesRead, frameEndsArray)
								if (frameIndex >= 0) {
									val endMark = frameEndsArray[frameIndex]
									val endStr = if (endMark != null) endMark.join(" ") else "null"
									console.log("Bluetooth", "[设备 " + capturedDeviceId +"] 尾帧检测: ✅找到尾帧 [" + frameIndex.toString(10) + "]: " + endStr)
								} else {
									console.log("Bluetooth", "[设备 " + capturedDeviceId +"] 尾帧检测: ❌未找到任何尾帧")
								}

								// The chunk is appended before the result is used, so the
								// delivered frame keeps the marker characters at its end.
								buffer!!.append(chunk)
								rawData = buffer!!.toString()
								isComplete = false

								if (frameIndex >= 0) {
									rawData = buffer!!.toString()
									console.log("Bluetooth", "[设备 " + capturedDeviceId +"] 完整数据帧 [" + (rawData.length) + " 字符]: " + rawData)
									isComplete = true
									// The buffer is emptied only after a frame completes, so the
									// next read starts a new frame.
									buffer!!.setLength(0)
								} else {
									console.log("Bluetooth", "[设备 " + capturedDeviceId + "] 等待更多数据...缓冲区已有 " + (buffer!!.length) + " 字符")
									console.log("Bluetooth", "========================================")
									// The callback is skipped and the loop keeps reading until a
									// later read ends with a marker.
									continue
								}
							} else {
								rawData = chunk
								isComplete = true
							}

							console.log("Bluetooth", "========================================")

							// An exception thrown by the data callback is logged and does not stop
							// the loop.
							if (isComplete && dataCallback != null) {
								try {
									dataCallback!!(BluetoothDataReceivedResult(
										"bluetoothDataReceived:ok",
										rawData,
										capturedDeviceId
									))
								} catch (callbackErr: Throwable) {
									Log.e("Bluetooth", "[设备 " + capturedDeviceId + "] 数据回调失败: " + callbackErr)
								}
							}
						}
					}
				} catch (e: Throwable) {
					// 捕获所有异常，包括 Java 异常和未处理的情况
					Log.e("Bluetooth", "[监听线程-" + capturedDeviceId + "] 捕获到异常！")
					// 监听状态仍为 true 说明不是 stopListen/disconnect 主动停止
					val isActiveStop = listeningStates.get(capturedDeviceId) == true
					// 只有在非主动停止的情况下才报告异常
					if (isActiveStop) {
						// 这是真正的异常，需要处理
						if (e is Exception) {
							// Only an Exception reaches onError. Any other throwable just sets the
							// listening state to false. An exception that happens after stopListen
							// or disconnect cleared the flag is treated as an intended stop and is
							// not reported.
							val errMsg = e.toString()
							Log.e("Bluetooth", "[监听线程-" + capturedDeviceId + "] Java异常: " + errMsg)

							// 调用错误回调（通过闭包捕获的引用）
							if (errorCallback != null) {
								try {
									// The error passed to onError has the not-available code, and
									// its message starts with "read error: ".
									errorCallback(BluetoothFailResult(UNI_ERR_NOT_AVAILABLE, "read error: " + errMsg))
									Log.d("Bluetooth", "[监听线程-" + capturedDeviceId + "] 错误回调发送成功")
								} catch (callbackErr: Throwable) {
									Log.e("Bluetooth", "[监听线程-" + capturedDeviceId + "] 错误回调失败: " + callbackErr)
								}
							} else {
								Log.w("Bluetooth", "[监听线程-" + capturedDeviceId + "] 错误回调为null，无法通知前端")
							}
						}
						// 只在真正异常时才设置监听为false
						listeningStates.set(capturedDeviceId, false)
						Log.e("Bluetooth", "[监听线程-" + capturedDeviceId + "] 已设置监听状态为 false")
					} else {
						// 主动停止时记录日志，不标记为异常
						console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] 主动停止，忽略异常")
					}
				} finally {
					// 确保线程结束时清理资源
					console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] 线程结束，执行finally块")

					// However the loop ends, the thread removes its own listenThreads entry.
					// listeningStates is left as it is, so a state still true after an error has
					// already been set to false in the catch.
					val finalIsListening = listeningStates.get(capturedDeviceId) == true
					console.log("Bluetooth", "[监听线程-" + capturedDeviceId + "] 最终状态 - isListening: " + finalIsListening)

					// 从 Map 中移除监听线程
					listenThreads.delete(capturedDeviceId)
				}
			}

			console.log("Bluetooth", "[主线程] 设备 " + deviceId + " 监听线程已创建")
			// The thread is stored before it starts, so stopListen and disconnect can find it and
			// join it.
			listenThreads.set(deviceId, thread)

			console.log("Bluetooth", "[主线程] 准备启动设备 " + deviceId + " 监听线程...")
			try {
				// If the thread cannot start, the listening flag and the thread entry are rolled
				// back so a later startListen can try again.
				thread.start()
				console.log("Bluetooth", "[主线程] ✅ 设备 " + deviceId + " 监听线程已启动！")
			} catch (startErr: Throwable) {
				Log.e("Bluetooth", "[主线程] 启动设备 " + deviceId + " 线程失败: " + startErr)
				listeningStates.set(deviceId, false)
				listenThreads.delete(deviceId)
				val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "startListen:fail:启动监听线程失败")
				if (options.fail != null) {
					options.fail!!(errorResult)
				}
				if (options.complete != null) {
					options.complete!!(errorResult)
				}
				return
			}

			val successResult = BluetoothSuccessResult("startListen:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
		}
	} catch (e: Throwable) {
		// This catch covers everything before the thread starts. Errors inside the thread are
		// reported only through onError.
		val errMsg = if (e is Exception) {
			e.toString()
		} else if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		if (e is Exception) {
			Log.e("Bluetooth", "开始监听异常: " + errMsg)
		} else if (e is UTSError) {
			Log.e("Bluetooth", "开始监听错误: " + errMsg)
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "startListen:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

fun stopListen(
	options: StopListenOptions
): Unit {
	try {
		console.log("Bluetooth", "=== stopListen 被调用 ===")
		console.log("Bluetooth", "传入的deviceId: " + (if (options.deviceId != null) options.deviceId!! else "null"))

		// 确定目标 deviceId
		var targetDeviceId: String? = null
		// The fallback differs from startListen. After currentDeviceId, the first device whose
		// state is true is chosen, not the first socket, and currentDeviceId is not changed.
		if (options.deviceId != null && (options.deviceId as String).length > 0) {
			targetDeviceId = (options.deviceId as String).toUpperCase()
		} else if (currentDeviceId != null) {
			targetDeviceId = currentDeviceId
		} else if (listeningStates.size > 0) {
			listeningStates.forEach({ isListening: Boolean, id: String ->
				if (targetDeviceId == null && isListening) {
					targetDeviceId = id
				}
			})
		}

		// If there is nothing to stop, the call counts as success, not as an error.
		if (targetDeviceId == null) {
			val successResult = BluetoothSuccessResult("stopListen:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
			return
		}

		val deviceId = targetDeviceId as String

		// 检查该设备是否在监听
		if (listeningStates.get(deviceId) != true) {
			// A device that is not listening also returns success, and in that case its stored
			// callbacks and frame settings are left as they are.
			val successResult = BluetoothSuccessResult("stopListen:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
			return
		}

		// The flag is cleared before the stream is closed. When the closed stream makes the
		// thread's read throw, the thread sees false and does not report the error through
		// onError.
		Log.d("Bluetooth", "停止监听蓝牙数据，设备ID: " + deviceId)
		// 设置为不再监听
		listeningStates.set(deviceId, false)

		// 关闭该设备的输入流
		val stream = inputStreams.get(deviceId)
		if (stream != null) {
			try {
				// Closing the stream is what wakes a thread that is blocked in read. The socket
				// and output stream stay open, so the device remains connected.
				stream.close()
				Log.d("Bluetooth", "设备 " + deviceId + " 输入流已关闭")
			} catch (closeErr: Throwable) {
				Log.e("Bluetooth", "关闭设备 " + deviceId + " 输入流失败: " + closeErr)
			}
			// The closed stream is not kept, so a later startListen asks the socket again.
			inputStreams.delete(deviceId)
		}

		// 等待线程结束
		val thread = listenThreads.get(deviceId)
		if (thread != null) {
			try {
				// The wait lasts at most 1000 ms. The entry is removed below even if the thread is
				// still running.
				thread.join(1000)
				Log.d("Bluetooth", "设备 " + deviceId + " 监听线程已停止")
			} catch (err: Throwable) {
				Log.w("Bluetooth", "等待设备 " + deviceId + " 监听线程结束超时: " + err)
			}
			listenThreads.delete(deviceId)
		}

		// 清理该设备的回调与尾帧配置
		dataReceivedCallbacks.delete(deviceId)
		errorCallbacks.delete(deviceId)
		frameEndsLists.delete(deviceId)
		enableFrameChecks.delete(deviceId)
		dataBuffers.delete(deviceId)

		val successResult = BluetoothSuccessResult("stopListen:ok")
		if (options.success != null) {
			options.success!!(successResult)
		}
		if (options.complete != null) {
			options.complete!!(successResult)
		}
	} catch (e: Throwable) {
		val errMsg = if (e is Exception) {
			e.toString()
		} else if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		if (e is Exception) {
			Log.e("Bluetooth", "停止监听异常: " + errMsg)
		} else if (e is UTSError) {
			Log.e("Bluetooth", "停止监听错误: " + errMsg)
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "stopListen:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

// 获取设备的 socket 和 stream（辅助函数）
fun getDeviceSocketAndStream(deviceId: Any?): DeviceSocketAndStream {
	// deviceId is cast to String. A given non-empty id is uppercased and used with no fallback,
	// even if no socket exists under it. An empty string resolves to nothing instead of falling
	// back to currentDeviceId.
	var targetDeviceId: String? = null
	if (deviceId != null) {
		// 传入空字符串时不回退到其他设备
		if ((deviceId as String).length > 0) {
			targetDeviceId = deviceId.toUpperCase()
		}
	} else if (currentDeviceId != null) {
		targetDeviceId = currentDeviceId
	} else if (bluetoothSockets.size > 0) {
		// 使用第一个连接的设备
		bluetoothSockets.forEach({ _: BluetoothSocket, id: String ->
			if (targetDeviceId == null) {
				targetDeviceId = id
			}
		})
	}

	if (targetDeviceId == null) {
		Log.w("Bluetooth", "getDeviceSocketAndStream: 未找到目标设备ID")
		// All three fields are null only when no target could be chosen. The deviceId field is set
		// whenever a target exists, which lets callers add it to their error text.
		return DeviceSocketAndStream(null, null, null)
	}

	val targetDeviceIdStr = targetDeviceId as String

	Log.d("Bluetooth", "getDeviceSocketAndStream: 查找设备ID: " + targetDeviceIdStr)
	Log.d("Bluetooth", "getDeviceSocketAndStream: 当前已连接设备数: " + (bluetoothSockets.size))
	bluetoothSockets.forEach({ _: BluetoothSocket, id: String ->
		Log.d("Bluetooth", "getDeviceSocketAndStream: 已连接设备 - " + id)
	})

	val socket = bluetoothSockets.get(targetDeviceIdStr)
	if (socket == null) {
		Log.w("Bluetooth", "getDeviceSocketAndStream: 未找到设备socket，设备ID: " + targetDeviceIdStr)
		// The socket is missing, so the returned stream is null as well.
		return DeviceSocketAndStream(null, null, targetDeviceIdStr)
	}

	Log.d("Bluetooth", "getDeviceSocketAndStream: 成功找到设备socket，设备ID: " + targetDeviceIdStr)

	// The cached output stream is reused; otherwise one is taken from the socket and cached. If
	// that fails, stream is null and the caller reports not connected.
	var outStream = outputStreams.get(targetDeviceIdStr)
	if (outStream == null) {
		try {
			outStream = socket.getOutputStream()
			if (outStream != null) {
				outputStreams.set(targetDeviceIdStr, outStream)
				Log.d("Bluetooth", "输出流初始化成功，设备ID: " + targetDeviceIdStr)
			}
		} catch (outputError: Throwable) {
			Log.e("Bluetooth", "获取输出流失败: " + outputError)
		}
	}

	return DeviceSocketAndStream(socket, outStream, targetDeviceIdStr)
}

fun sendData(
	options: SendDataOptions
): Unit {
	try {
		val deviceData = getDeviceSocketAndStream(options.deviceId)
		val socket = deviceData.socket
		val stream = deviceData.stream
		val deviceId = deviceData.deviceId

		// A missing output stream is reported with the same not-connected code as a missing
		// socket.
		if (socket == null || stream == null) {
			val errorDeviceId = if (deviceId != null) " (设备ID: " + deviceId + ")" else ""
			val errorResult = createBluetoothFail(UNI_ERR_NOT_CONNECTED, "sendData:fail:未连接设备" + errorDeviceId)
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 验证数据
		if (options.data == null || options.data.length == 0) {
			// An empty string is rejected before any encoding or writing takes place.
			val errorResult = createBluetoothFail(UNI_ERR_INVALID_DATA, "sendData:fail:数据不能为空")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 确定编码
		val encoding = options.encoding ?: "UTF-8"
		
		// 使用标准 Charset 进行编码，而非 String.getBytes(String)
		val charset = Charset.forName(encoding)
		// An unknown encoding name makes Charset.forName throw, and the outer catch reports it
		// with the write-failed code. The reported length counts bytes, not characters; for
		// example "中A" in UTF-8 sends 4 bytes.
		val dataBytes = options.data.toByteArray(charset)
		
		Log.d("Bluetooth", "准备发送数据到设备: " + deviceId + ", 数据: " + options.data + ", 编码: " + encoding + ", 字节数: " + dataBytes.size)
		
		// 通过输出流写入数据
		val outStream = stream as OutputStream
		// The whole string is written in one call with no chunking, and flush pushes it to the
		// socket before success is reported.
		outStream.write(dataBytes)
		outStream.flush()
		
		Log.d("Bluetooth", "数据发送成功，设备ID: " + deviceId)
		
		val successResult = SendDataSuccessResult("sendData:ok", dataBytes.size)
		if (options.success != null) {
			options.success!!(successResult)
		}
		if (options.complete != null) {
			options.complete!!(successResult)
		}
	} catch (e: Throwable) {
		// After an IOException the cached output stream is dropped, so the next send asks the
		// socket for a new one. The socket itself is not closed.
		val errMsg = if (e is IOException) {
			Log.e("Bluetooth", "发送数据 IO异常: " + e.toString())
			// 输出流可能已失效，移除后下次重新获取
			val deviceId = if (options.deviceId != null) options.deviceId!!.toUpperCase() else currentDeviceId
			if (deviceId != null) {
				outputStreams.delete(deviceId)
			}
			e.toString()
		} else if (e is Exception) {
			Log.e("Bluetooth", "发送数据异常: " + e.toString())
			e.toString()
		} else if (e is UTSError) {
			Log.e("Bluetooth", "发送数据错误: " + e.message as String)
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_WRITE_FAILED, "sendData:fail:" + errMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

// 发送字节数组（支持大数据分包 + 进度回调）
fun sendBytes(
	options: SendBytesOptions
): Unit {
	try {
		val deviceData = getDeviceSocketAndStream(options.deviceId)
		val socket = deviceData.socket
		val stream = deviceData.stream
		val deviceId = deviceData.deviceId

		if (socket == null || stream == null) {
			val errorDeviceId = if (deviceId != null) " (设备ID: " + deviceId + ")" else ""
			val errorResult = createBluetoothFail(UNI_ERR_NOT_CONNECTED, "sendBytes:fail:未连接设备" + errorDeviceId)
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 验证数据
		if (options.data == null || numberEquals(options.data.length, 0)) {
			val errorResult = createBluetoothFail(UNI_ERR_INVALID_DATA, "sendBytes:fail:数据不能为空")
			if (options.fail != null) {
				options.fail!!(errorResult)
			}
			if (options.complete != null) {
				options.complete!!(errorResult)
			}
			return
		}
		
		// 验证每个字节值有效
		for (i in 0 until options.data.size) {
			val byteVal = options.data[i]
			// Every value is checked before anything is written, so one bad value such as 256 at
			// index 3 fails the call with no bytes sent.
			if (byteVal < 0 || byteVal > 255) {
				val errorResult = createBluetoothFail(UNI_ERR_INVALID_DATA, "sendBytes:fail:无效的字节值: " + byteVal.toString(10) + ", 索引: " + i.toString(10) + ", 必须在 0-255 之间")
				if (options.fail != null) {
					options.fail!!(errorResult)
				}
				if (options.complete != null) {
					options.complete!!(errorResult)
				}
				return
			}
		}
		
		// 分包大小与间隔的默认值
		val effectiveChunkSize: Number = if (options.chunkSize != null) options.chunkSize!! else 128
		val effectiveInterval: Number = if (options.interval != null) options.interval!! else 50
		val totalBytes: Number = options.data.length
		
		Log.d("Bluetooth", "准备发送字节数组到设备: " + deviceId + ", 总字节数=" + totalBytes.toString(10) + ", 分包大小=" + effectiveChunkSize.toString(10) + ", 间隔=" + effectiveInterval.toString(10) + "ms")
		
		var bytesSent: Number = 0
		var chunkIndex: Number = 0
		
		// 分包发送
		while (bytesSent < totalBytes) {
			// 计算当前包的大小
			val remainingBytes: Number = totalBytes - bytesSent
			// Each chunk is the smaller of chunkSize and the bytes left. For example, 300 bytes
			// with chunkSize 128 go out as 128, 128 and 44.
			val currentChunkSize = Math.min(effectiveChunkSize, remainingBytes).toInt()
			
			// 提取当前包的字节数据
			val chunkBytes = ByteArray(currentChunkSize)
			for (i in 0 until currentChunkSize) {
				// toByte keeps the low 8 bits, so a value of 200 is sent as the byte pattern 0xC8,
				// even though it reads as -56 in Kotlin.
				chunkBytes[i] = options.data[bytesSent + i].toByte()
			}
			
			// 发送当前包
			try {
				val outStream = stream as OutputStream
				outStream.write(chunkBytes)
				outStream.flush()
				
				bytesSent = bytesSent + currentChunkSize
				chunkIndex = chunkIndex + 1
				
				Log.d("Bluetooth", "包 " + chunkIndex.toString(10) + " 发送成功: " + currentChunkSize + " 字节, 总进度: " + bytesSent.toString(10) + "/" + totalBytes.toString(10))
				
				// 调用进度回调（独立 try/catch，失败不影响发送）
				if (options.onProgress != null) {
					try {
						// percent is rounded from the bytes sent so far. For 300 bytes in chunks
						// of 128, the values are 43, 85 and then 100.
						val percent = Math.round(bytesSent.toDouble() / totalBytes.toDouble() * 100).toInt()
						options.onProgress!!(SendProgressResult(bytesSent, totalBytes, percent))
					} catch (progressErr: Throwable) {
						Log.w("Bluetooth", "进度回调失败: " + progressErr)
					}
				}
				
				// 最后一包发送后不再延迟
				if (bytesSent < totalBytes) {
					// Thread.sleep blocks the calling thread between chunks. With the defaults,
					// 300 bytes sleep twice, for about 100 ms in total.
					Thread.sleep(effectiveInterval.toLong())
				}
				
			} catch (chunkError: Throwable) {
				// 捕获发送失败的异常
				val chunkErrMsg = if (chunkError is Exception) chunkError.toString() else "unknown error"
				// chunkIndex counts the chunks already written, so a failure on the first chunk
				// reports 0.
				Log.e("Bluetooth", "包 " + chunkIndex.toString(10) + " 发送失败: " + chunkErrMsg)
				
				// 移除输出流，下次重新获取
				if (deviceId != null) {
					// The failed stream is dropped so that a later call gets a fresh one from the
					// socket. Chunks already written are not rolled back.
					outputStreams.delete(deviceId)
				}
				
				val errorResult = createBluetoothFail(UNI_ERR_WRITE_FAILED, "sendBytes:fail:包 " + chunkIndex.toString(10) + " 发送失败:" + chunkErrMsg)
				if (options.fail != null) {
					options.fail!!(errorResult)
				}
				if (options.complete != null) {
					options.complete!!(errorResult)
				}
				return
			}
		}
		
		// 所有数据包都已发送成功
		Log.d("Bluetooth", "所有数据包发送成功到设备: " + deviceId + ", 总包数: " + chunkIndex.toString(10) + ", 总字节数: " + bytesSent.toString(10))
		
		// The reported byte count equals the length of the input array, because all chunks have
		// been written at this point.
		val successResult = SendDataSuccessResult("sendBytes:ok", bytesSent)
		if (options.success != null) {
			options.success!!(successResult)
		}
		if (options.complete != null) {
			options.complete!!(successResult)
		}
	} catch (e: Throwable) {
		// 获取 deviceId 用于错误清理
		val deviceIdInCatch = if (options.deviceId != null) options.deviceId else currentDeviceId
		// This catch uses the id from options or currentDeviceId rather than the id resolved
		// earlier, and it uppercases that id before dropping the cached stream.
		val sendBytesErrMsg = if (e is IOException) {
			Log.e("Bluetooth", "发送字节数组 IO异常: " + e.toString())
			if (deviceIdInCatch != null) {
				outputStreams.delete(deviceIdInCatch.toUpperCase())
			}
			e.toString()
		} else if (e is Exception) {
			Log.e("Bluetooth", "发送字节数组异常: " + e.toString())
			e.toString()
		} else if (e is UTSError) {
			Log.e("Bluetooth", "发送字节数组错误: " + e.message as String)
			e.message as String
		} else {
			"unknown error"
		}
		val errorResult = createBluetoothFail(UNI_ERR_WRITE_FAILED, "sendBytes:fail:" + sendBytesErrMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

// 断开连接并清理资源
fun disconnect(
	options: DisconnectOptions
): Unit {
	try {
		// 确定要断开的设备
		var targetDeviceId: String? = null
		// The target is chosen in the same order as in startListen, except that the first-socket
		// fallback does not change currentDeviceId.
		if (options.deviceId != null && options.deviceId!!.length > 0) {
			targetDeviceId = options.deviceId!!.toUpperCase()
		} else if (currentDeviceId != null) {
			targetDeviceId = currentDeviceId
		} else if (bluetoothSockets.size > 0) {
			// 使用第一个连接的设备
			bluetoothSockets.forEach({ _: BluetoothSocket, id: String ->
				if (targetDeviceId == null) {
					targetDeviceId = id
				}
			})
		}

		// With no device to disconnect, the call still reports success.
		if (targetDeviceId == null) {
			Log.w("Bluetooth", "没有找到要断开的设备")
			val successResult = BluetoothSuccessResult("disconnect:ok")
			if (options.success != null) {
				options.success!!(successResult)
			}
			if (options.complete != null) {
				options.complete!!(successResult)
			}
			return
		}

		val targetId = targetDeviceId as String
		Log.d("Bluetooth", "开始断开蓝牙连接，设备ID: " + targetId)

		// 停止该设备的监听
		val isListening = listeningStates.get(targetId)
		// Listening is stopped in the same order as in stopListen: clear the flag, close the input
		// stream, join the thread, then drop the per-device settings.
		if (isListening == true) {
			listeningStates.set(targetId, false)
			Log.d("Bluetooth", "停止设备 " + targetId + " 数据监听")
			
			// 关闭输入流
			val stream = inputStreams.get(targetId)
			if (stream != null) {
				try {
					// Closing the stream here unblocks the reader thread. The stream stays in
					// inputStreams until it is closed again and removed further down.
					stream.close()
				} catch (closeErr: Throwable) {
					Log.w("Bluetooth", "关闭输入流失败: " + closeErr)
				}
			}
			
			// 等待线程结束
			val thread = listenThreads.get(targetId)
			if (thread != null) {
				try {
					thread.join(1000)
				} catch (joinErr: Throwable) {
					Log.w("Bluetooth", "等待线程结束超时: " + joinErr)
				}
				listenThreads.delete(targetId)
			}
			
			// 清理该设备的回调
			dataReceivedCallbacks.delete(targetId)
			errorCallbacks.delete(targetId)
			frameEndsLists.delete(targetId)
			enableFrameChecks.delete(targetId)
			dataBuffers.delete(targetId)
		}
		
		// 关闭该设备的输出流
		val outStream = outputStreams.get(targetId)
		if (outStream != null) {
			try {
				outStream.close()
				Log.d("Bluetooth", "输出流已关闭，设备ID: " + targetId)
			} catch (closeErr: Throwable) {
				Log.w("Bluetooth", "关闭输出流失败: " + closeErr)
			}
			outputStreams.delete(targetId)
		}
		
		// 关闭该设备的输入流
		val inStream = inputStreams.get(targetId)
		if (inStream != null) {
			try {
				inStream.close()
				Log.d("Bluetooth", "输入流已关闭，设备ID: " + targetId)
			} catch (closeErr: Throwable) {
				Log.w("Bluetooth", "关闭输入流失败: " + closeErr)
			}
			inputStreams.delete(targetId)
		}
		
		// 关闭该设备的 socket
		val socket = bluetoothSockets.get(targetId)
		// The socket is closed last, after both of its streams have been closed and removed.
		if (socket != null) {
			try {
				socket.close()
				Log.d("Bluetooth", "蓝牙socket已关闭，设备ID: " + targetId)
			} catch (closeErr: Throwable) {
				Log.w("Bluetooth", "关闭蓝牙socket失败: " + closeErr)
			}
			bluetoothSockets.delete(targetId)
		}
		
		// 如果当前设备是目标设备，清空当前设备ID
		if (currentDeviceId == targetId) {
			// currentDeviceId is cleared only if it points at this device, so disconnecting
			// another device keeps the current default target.
			currentDeviceId = null
		}
		
		Log.d("Bluetooth", "蓝牙连接已完全断开，设备ID: " + targetId)
		
		val successResult = BluetoothSuccessResult("disconnect:ok")
		if (options.success != null) {
			options.success!!(successResult)
		}
		if (options.complete != null) {
			options.complete!!(successResult)
		}
	} catch (e: Throwable) {
		val disconnectErrMsg = if (e is Exception) {
			e.toString()
		} else if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		if (e is Exception) {
			Log.e("Bluetooth", "断开连接异常: " + disconnectErrMsg)
		} else if (e is UTSError) {
			Log.e("Bluetooth", "断开连接错误: " + disconnectErrMsg)
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "disconnect:fail:" + disconnectErrMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

// ==================== 系统信息 API ====================
fun getSystemInfo(
	options: GetSystemInfoOptions
): Unit {
	try {
		Log.d("Bluetooth", "获取系统信息...")
		
		// 获取 Android 版本信息
		val osVersion = Build.VERSION.RELEASE.toString()
		// SDK_INT is the API level of the running system, and the branches below depend only on
		// that value.
		val apiLevel = Build.VERSION.SDK_INT
		
		Log.d("Bluetooth", "系统版本: " + osVersion + ", API级别: " + apiLevel)
		
		// 判断蓝牙权限要求
		var requiresPermission = false
		var permissionMessage = ""
		
		// The branches are checked in this order. For example, API 30 fails both the < 21 and the
		// >= 31 tests and gets the Android 6.0–11 message, while API 33 gets the nearby-devices
		// message.
		if (apiLevel < 21) {
			// Android 5.0以下不支持
			requiresPermission = false
			permissionMessage = "当前设备Android版本过低（" + osVersion + "），该插件需要Android 5.0（API 21）或更高版本。"
		} else if (apiLevel >= 31) {
			// Android 12及以上：提示在设置中手动授予附近设备权限
			requiresPermission = true
			permissionMessage = "Android 12及以上版本需要在设置中手动授予蓝牙附近设备权限。\n" +
				"设置步骤：\n" +
				"1. 进入设置 > 应用 > 应用管理\n" +
				"2. 找到当前应用\n" +
				"3. 点击权限管理\n" +
				"4. 授予'附近设备'权限"
		} else if (apiLevel >= 23) {
			// Android 6.0-11：提示在设置中手动授予位置和蓝牙权限
			requiresPermission = true
			permissionMessage = "Android 6.0-11版本需要在设置中手动授予蓝牙权限。\n" +
				"设置步骤：\n" +
				"1. 进入设置 > 应用 > 应用管理\n" +
				"2. 找到当前应用\n" +
				"3. 点击权限管理\n" +
				"4. 授予'位置信息'和'蓝牙'权限"
		} else {
			// Android 5.0-5.1（API 21-22）
			requiresPermission = true
			permissionMessage = "当前设备Android版本支持该插件，无需特殊设置。"
		}
		
		// The platform field is always "Android", and osVersion is the release string, not the API
		// level.
		val result = GetSystemInfoResult(
			"getSystemInfo:ok",
			"Android",
			osVersion,
			apiLevel,
			requiresPermission,
			permissionMessage
		)
		
		if (options.success != null) {
			options.success!!(result)
		}
		if (options.complete != null) {
			options.complete!!(result)
		}
	} catch (e: Throwable) {
		val sysErrMsg = if (e is Exception) {
			e.toString()
		} else if (e is UTSError) {
			e.message as String
		} else {
			"unknown error"
		}
		if (e is Exception) {
			Log.e("Bluetooth", "获取系统信息异常: " + sysErrMsg)
		} else if (e is UTSError) {
			Log.e("Bluetooth", "获取系统信息错误: " + sysErrMsg)
		}
		val errorResult = createBluetoothFail(UNI_ERR_NOT_AVAILABLE, "getSystemInfo:fail:" + sysErrMsg)
		if (options.fail != null) {
			options.fail!!(errorResult)
		}
		if (options.complete != null) {
			options.complete!!(errorResult)
		}
	}
}

/**
 * The JSON callbacks are wrapped in lambdas that are always present, so the typed function always
 * sees non-null callbacks and each lambda checks the JSON field itself.
 */
fun isBluetoothSupportedByJs(
	options: IsBluetoothSupportedOptionsJSONObject
) {
	isBluetoothSupported(
		IsBluetoothSupportedOptions(
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun enableBluetoothByJs(
	options: EnableBluetoothOptionsJSONObject
) {
	enableBluetooth(
		EnableBluetoothOptions(
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun disableBluetoothByJs(
	options: DisableBluetoothOptionsJSONObject
) {
	disableBluetooth(
		DisableBluetoothOptions(
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun startDiscoveryByJs(
	options: StartDiscoveryOptionsJSONObject
) {
	startDiscovery(
		StartDiscoveryOptions(
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun stopDiscoveryByJs(
	options: StopDiscoveryOptionsJSONObject
) {
	stopDiscovery(
		StopDiscoveryOptions(
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun getDiscoveredDevicesByJs(
	options: GetDiscoveredDevicesOptionsJSONObject
) {
	getDiscoveredDevices(
		GetDiscoveredDevicesOptions(
			fun(res: GetDiscoveredDevicesResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun connectDeviceByJs(
	options: ConnectDeviceOptionsJSONObject
) {
	// address and timeout are passed through as they are; the typed connectDevice shown here reads
	// only the address.
	connectDevice(
		ConnectDeviceOptions(
			options.address,
			options.timeout,
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun startListenByJs(
	options: StartListenOptionsJSONObject
) {
	// onDataReceived and onError are always passed as non-null lambdas, so startListen always
	// stores both callbacks. A thread error therefore calls the onError wrapper even when the JSON
	// side gave none, and the wrapper then does nothing.
	startListen(
		StartListenOptions(
			options.deviceId,
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			},
			fun(res: BluetoothDataReceivedResult) {
				if (options.onDataReceived != null) { options.onDataReceived!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.onError != null) { options.onError!!(res) }
			},
			options.frameEnd,
			options.frameEnds,
			options.enableFrameCheck
		)
	)
}

fun stopListenByJs(
	options: StopListenOptionsJSONObject
) {
	stopListen(
		StopListenOptions(
			options.deviceId,
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun sendDataByJs(
	options: SendDataOptionsJSONObject
) {
	sendData(
		SendDataOptions(
			options.data,
			options.encoding,
			options.deviceId,
			fun(res: SendDataSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun sendBytesByJs(
	options: SendBytesOptionsJSONObject
) {
	// onProgress is always passed as a non-null lambda, so sendBytes computes a progress percent
	// after each chunk even when no progress callback was given.
	sendBytes(
		SendBytesOptions(
			options.data,
			options.chunkSize,
			options.interval,
			options.deviceId,
			fun(res: SendProgressResult) {
				if (options.onProgress != null) { options.onProgress!!(res) }
			},
			fun(res: SendDataSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun disconnectByJs(
	options: DisconnectOptionsJSONObject
) {
	disconnect(
		DisconnectOptions(
			options.deviceId,
			fun(res: BluetoothSuccessResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}

fun getSystemInfoByJs(
	options: GetSystemInfoOptionsJSONObject
) {
	getSystemInfo(
		GetSystemInfoOptions(
			fun(res: GetSystemInfoResult) {
				if (options.success != null) { options.success!!(res) }
			},
			fun(res: BluetoothFailResult) {
				if (options.fail != null) { options.fail!!(res) }
			},
			fun(res: Any) {
				if (options.complete != null) { options.complete!!(res) }
			}
		)
	)
}
