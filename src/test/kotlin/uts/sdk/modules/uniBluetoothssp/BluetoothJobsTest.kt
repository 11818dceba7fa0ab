/*
 * Runs each plug-in job once, through the same entry points the host calls, on Robolectric's
 * shadowed adapter and sockets. Each test sets the adapter state with shadowOf, calls a job with
 * callbacks that capture the result, then checks the "job:ok" errMsg and the plug-in's shared
 * state. That state is discoveredDevices, bluetoothSockets, currentDeviceId, listenThreads and
 * listeningStates. The listen tests take frames from blocking queues with timeouts, because
 * onDataReceived is fed by the listen thread.
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** One test a job, through the entry points as the host calls them. */
@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {
	/**
	 * Runs after every test, so sockets and currentDeviceId left by one test cannot change what
	 * the next one sees.
	 */
	@After
	fun tearDown() = resetPlugin()

	@Test
	fun isBluetoothSupportedAnswersOkThroughTheScriptBridge() {
		val results = mutableListOf<Any?>()
		// The JSONObject options with UTSCallback fields are the form a script call arrives in,
		// unlike the Kotlin option classes the other tests use.
		val options = IsBluetoothSupportedOptionsJSONObject()
		options.success = UTSCallback { results.add(it) }
		options.complete = UTSCallback { results.add(it) }
		isBluetoothSupportedByJs(options)
		assertEquals("isBluetoothSupported:ok", (results[0] as BluetoothSuccessResult).errMsg)
		// The same result object must reach both success and complete, so the list holds two equal
		// entries.
		assertEquals(results[0], results[1])
	}

	@Test
	fun enableBluetoothSwitchesTheAdapterOn() {
		var errMsg: String? = null
		// The adapter starts off here, so this shows the job really switches it on.
		enableBluetooth(EnableBluetoothOptions(success = { errMsg = it.errMsg }))
		assertEquals("enableBluetooth:ok", errMsg)
		assertTrue(adapter().isEnabled)
	}

	@Test
	fun disableBluetoothSwitchesTheAdapterOff() {
		// The adapter is switched on first; otherwise the later isEnabled check would pass without
		// the job doing anything.
		shadowOf(adapter()).setEnabled(true)
		var errMsg: String? = null
		disableBluetooth(DisableBluetoothOptions(success = { errMsg = it.errMsg }))
		assertEquals("disableBluetooth:ok", errMsg)
		assertFalse(adapter().isEnabled)
	}

	@Test
	fun startDiscoveryStoresTheDevicesThatTheScanFinds() {
		shadowOf(adapter()).setEnabled(true)
		var errMsg: String? = null
		startDiscovery(StartDiscoveryOptions(success = { errMsg = it.errMsg }))
		assertEquals("startDiscovery:ok", errMsg)
		// reportFound broadcasts ACTION_FOUND and idles the main looper, so the plug-in's receiver
		// has already stored the device before the lookup below.
		reportFound(ADDRESS, "Printer", -60)
		val found = discoveredDevices.get(ADDRESS)!!
		assertEquals("Printer", found.name)
		assertEquals(-60, found.rssi)
	}

	@Test
	fun stopDiscoveryUnregistersTheReceiver() {
		shadowOf(adapter()).setEnabled(true)
		startDiscovery(StartDiscoveryOptions())
		var errMsg: String? = null
		stopDiscovery(StopDiscoveryOptions(success = { errMsg = it.errMsg }))
		assertEquals("stopDiscovery:ok", errMsg)
		// Once discovery stops, the receiver field is cleared, and the next found broadcast is
		// expected to leave discoveredDevices empty.
		assertNull(discoveryReceiver)
		reportFound(ADDRESS, "Printer", -60)
		assertNull(discoveredDevices.get(ADDRESS))
	}

	@Test
	fun getDiscoveredDevicesListsOnlyThisScansDevices() {
		shadowOf(adapter()).setEnabled(true)
		startDiscovery(StartDiscoveryOptions())
		reportFound(OTHER_ADDRESS, "Old", -70)
		// A second scan is expected to drop what the first found, so OTHER_ADDRESS ("Old") must
		// not appear in the list.
		startDiscovery(StartDiscoveryOptions())
		reportFound(ADDRESS, "Printer", -60)
		var devices: List<BluetoothDeviceInfo>? = null
		getDiscoveredDevices(GetDiscoveredDevicesOptions(success = { devices = it.devices }))
		assertEquals(listOf(ADDRESS), devices!!.map { it.address })
		assertEquals("Printer", devices!![0].name)
	}

	@Test
	fun connectDeviceOpensTheSocketAndMakesItCurrent() {
		shadowOf(adapter()).setEnabled(true)
		var errMsg: String? = null
		connectDevice(ConnectDeviceOptions(ADDRESS, success = { errMsg = it.errMsg }))
		assertEquals("connectDevice:ok", errMsg)
		assertTrue(bluetoothSockets.get(ADDRESS)!!.isConnected)
		assertEquals(ADDRESS, currentDeviceId)
		// Connecting the same address again closes the earlier socket, and listening reads the new one.
		val first = bluetoothSockets.get(ADDRESS)!!
		startListen(StartListenOptions())
		// connected() resets ShadowBluetoothDevice and connects ADDRESS again, which gives a fresh
		// socket; the earlier one, with its listener, must now be closed.
		val second = connected()
		assertFalse(first.isConnected)
		val frames = LinkedBlockingQueue<BluetoothDataReceivedResult>()
		startListen(StartListenOptions(onDataReceived = { frames.add(it) }))
		remoteSends(second, "ok")
		// No frameEnd was given, so the two bytes arrive as one read and are delivered as they
		// come.
		assertEquals("ok", frames.poll(5, TimeUnit.SECONDS)!!.data)
	}

	@Test
	fun startListenDeliversAWholeFrameToOnDataReceived() {
		val socket = connected()
		val frames = LinkedBlockingQueue<BluetoothDataReceivedResult>()
		var errMsg: String? = null
		// 13 and 10 are CR and LF; the delivered frame keeps the terminator, as the check on data
		// shows.
		startListen(StartListenOptions(success = { errMsg = it.errMsg }, onDataReceived = { frames.add(it) }, frameEnd = _uA(13, 10)))
		assertEquals("startListen:ok", errMsg)
		remoteSends(socket, "hello\r\n")
		val frame = frames.poll(5, TimeUnit.SECONDS)!!
		assertEquals("bluetoothDataReceived:ok", frame.errMsg)
		assertEquals("hello\r\n", frame.data)
		assertEquals(ADDRESS, frame.deviceId)
	}

	@Test
	fun stopListenEndsTheThreadWithoutOnError() {
		val socket = connected()
		val errors = mutableListOf<BluetoothFailResult>()
		val frames = LinkedBlockingQueue<BluetoothDataReceivedResult>()
		val writerMayEnd = CountDownLatch(1)
		// The remote side writes from a thread of its own: once it ends, a read still blocked
		// in the pipe fails, as a dropped link does.
		val writer = Thread {
			shadowOf(socket).inputStreamFeeder.write("a".toByteArray())
			writerMayEnd.await()
		}
		startListen(StartListenOptions(onDataReceived = { frames.add(it) }, onError = { errors.add(it) }))
		val thread = listenThreads.get(ADDRESS)!!
		writer.start()
		// Waiting for "a" proves the listen thread is running and reading before stopListen is
		// called.
		frames.poll(5, TimeUnit.SECONDS)!!
		var errMsg: String? = null
		stopListen(StopListenOptions(success = { errMsg = it.errMsg }))
		assertEquals("stopListen:ok", errMsg)
		assertFalse(listeningStates.get(ADDRESS)!!)
		// Releasing the writer makes the blocked read fail; since listening was already stopped,
		// that failure must not reach onError.
		writerMayEnd.countDown()
		thread.join(10000)
		assertFalse(thread.isAlive)
		assertTrue(errors.isEmpty())
	}

	@Test
	fun sendDataWritesTheEncodedText() {
		val socket = connected()
		var sent: SendDataSuccessResult? = null
		sendData(SendDataOptions("héllo", success = { sent = it }))
		assertEquals("sendData:ok", sent!!.errMsg)
		// "héllo" has five characters but six bytes, because é takes two bytes in UTF-8, so the
		// default encoding is expected to be UTF-8.
		assertEquals(6, sent!!.bytesSent)
		assertEquals("héllo", String(receivedBytes(socket)))
	}

	@Test
	fun sendBytesWritesEveryByteAndReportsProgress() {
		val socket = connected()
		val progress = mutableListOf<Number>()
		var sent: SendDataSuccessResult? = null
		sendBytes(SendBytesOptions(_uA(72, 105, 200), onProgress = { progress.add(it.progress) }, success = { sent = it }))
		assertEquals("sendBytes:ok", sent!!.errMsg)
		assertEquals(3, sent!!.bytesSent)
		assertEquals(listOf<Number>(100), progress)
		// 200 does not fit in a signed byte and comes back as -56; masking with 0xFF turns it back
		// into 200.
		assertEquals(listOf(72, 105, 200), receivedBytes(socket).map { it.toInt() and 0xFF })
	}

	@Test
	fun disconnectClosesTheSocketAndForgetsTheDevice() {
		val socket = connected()
		startListen(StartListenOptions())
		var errMsg: String? = null
		disconnect(DisconnectOptions(ADDRESS, success = { errMsg = it.errMsg }))
		assertEquals("disconnect:ok", errMsg)
		assertFalse(socket.isConnected)
		assertNull(bluetoothSockets.get(ADDRESS))
		assertNull(currentDeviceId)
		// Disconnecting also turns listening off for that address, even though stopListen was
		// never called.
		assertFalse(listeningStates.get(ADDRESS)!!)
	}

	@Test
	fun disconnectTakesALowerCaseDeviceId() {
		val socket = connected()
		// Sockets are stored under the upper-case address, so this shows lower-case ids are
		// matched to them.
		disconnect(DisconnectOptions(ADDRESS.lowercase()))
		assertFalse(socket.isConnected)
		assertNull(bluetoothSockets.get(ADDRESS))
		var code: Number? = null
		sendData(SendDataOptions("a", deviceId = ADDRESS.lowercase(), fail = { code = it.errCode }))
		// 1006 is the code a call gets when no connected device matches the id.
		assertEquals(1006, code)
	}

	@Test
	fun getSystemInfoReportsTheApiLevelAndTheNearbyDevicesStep() {
		var info: GetSystemInfoResult? = null
		getSystemInfo(GetSystemInfoOptions(success = { info = it }))
		assertEquals("getSystemInfo:ok", info!!.errMsg)
		assertEquals("Android", info!!.system)
		assertEquals(35, info!!.apiLevel)
		assertTrue(info!!.isSupported)
		// The expected text in supportInfo is the nearby-devices permission step that the test
		// name refers to.
		assertTrue(info!!.supportInfo.contains("附近设备"))
	}
}
