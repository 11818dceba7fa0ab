package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSObject
import io.dcloud.uts._uA
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The start: does the host app's part, as a page of it would, through the ByJs entry points.
 * Robolectric is Android here; its shadowed adapter, device and socket stand for the radio and
 * the remote SPP device. Run with `mvn -q test -Dtest=HostExample`. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
	private val report = UTSCallback { println("host got: " + describe(it)) }

	private fun describe(value: Any?): String = when (value) {
		is UTSObject -> value.javaClass.declaredFields.joinToString(", ", "{", "}") {
			it.isAccessible = true
			it.name + "=" + describe(it.get(value))
		}
		is List<*> -> value.joinToString(", ", "[", "]") { describe(it) }
		is String -> "\"" + value.replace("\r", "\\r").replace("\n", "\\n") + "\""
		else -> value.toString()
	}

	@Test
	fun run() {
		getSystemInfoByJs(GetSystemInfoOptionsJSONObject().apply { success = report; fail = report })
		isBluetoothSupportedByJs(IsBluetoothSupportedOptionsJSONObject().apply { success = report; fail = report })
		enableBluetoothByJs(EnableBluetoothOptionsJSONObject().apply { success = report; fail = report })
		startDiscoveryByJs(StartDiscoveryOptionsJSONObject().apply { success = report; fail = report })

		// The system reports a device that the scan found.
		reportFound(ADDRESS, "SPP printer", -58)

		getDiscoveredDevicesByJs(GetDiscoveredDevicesOptionsJSONObject().apply { success = report; fail = report })
		stopDiscoveryByJs(StopDiscoveryOptionsJSONObject().apply { success = report; fail = report })
		connectDeviceByJs(ConnectDeviceOptionsJSONObject().apply { address = ADDRESS; success = report; fail = report })

		val frameArrived = CountDownLatch(1)
		startListenByJs(StartListenOptionsJSONObject().apply {
			frameEnd = _uA(13, 10)
			success = report
			fail = report
			onError = report
			onDataReceived = UTSCallback { report(it); frameArrived.countDown() }
		})
		// The remote device sends a line in two pieces, ending in the frame end.
		val socket = bluetoothSockets.get(ADDRESS)!!
		remoteSends(socket, "TEMP=", "21.5\r\n")
		frameArrived.await(5, TimeUnit.SECONDS)

		sendDataByJs(SendDataOptionsJSONObject().apply { data = "PRINT hello"; success = report; fail = report })
		sendBytesByJs(SendBytesOptionsJSONObject().apply {
			data = _uA(0x1B, 0x40, 0x48, 0x69, 0x0A)
			chunkSize = 2
			interval = 20
			onProgress = report
			success = report
			fail = report
		})
		println("remote device got: " + receivedBytes(socket).joinToString(" ") { "%02X".format(it) })

		stopListenByJs(StopListenOptionsJSONObject().apply { success = report; fail = report })
		disconnectByJs(DisconnectOptionsJSONObject().apply { success = report; fail = report })
		disableBluetoothByJs(DisableBluetoothOptionsJSONObject().apply { success = report; fail = report })
	}
}
