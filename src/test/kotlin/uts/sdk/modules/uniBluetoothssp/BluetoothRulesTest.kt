/*
 * Checks the rules the jobs rest on: how incoming bytes are cut into frames, how the send calls
 * check input and split output into chunks, and which connected device a call uses. It also checks
 * the error codes returned when Bluetooth is off or missing, or an address is bad. The codes
 * checked are 1002 (no adapter), 1003 (Bluetooth off, or a read error), 1004 (bad address), 1005
 * (unknown encoding), 1006 (not connected) and 1007 (bad data).
 */
package uts.sdk.modules.uniBluetoothssp

import io.dcloud.uts.UTSArray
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
import org.robolectric.shadows.ShadowBluetoothAdapter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class BluetoothRulesTest {
	/**
	 * JUnit builds a new instance for each test, so these collectors start empty every time.
	 */
	private val fails = mutableListOf<BluetoothFailResult>()
	/**
	 * A blocking queue, because frames are added by the listen thread while the test thread polls.
	 */
	private val frames = LinkedBlockingQueue<String>()

	@After
	fun tearDown() = resetPlugin()

	// ---- frames ----

	@Test
	fun aFrameSplitAcrossReadsIsDeliveredOnceWhole() {
		val socket = connected()
		startListen(StartListenOptions(onDataReceived = { frames.add(it.data) }, frameEnd = _uA(13, 10)))
		// remoteSends waits until each chunk has been read, so "he" is read on its own and has to
		// be held until CR LF arrives.
		remoteSends(socket, "he", "llo\r\n")
		assertEquals("hello\r\n", frames.poll(5, TimeUnit.SECONDS))
		// The split frame must be delivered once, with nothing after it within 300 ms.
		assertNull(frames.poll(300, TimeUnit.MILLISECONDS))
	}

	@Test
	fun anyOfSeveralFrameEndsEndsAFrame() {
		val socket = connected()
		startListen(StartListenOptions(onDataReceived = { frames.add(it.data) }, frameEnds = _uA(_uA(13, 10), _uA(3))))
		remoteSends(socket, "A", "B\u0003", "C\r\n")
		assertEquals("AB\u0003", frames.poll(5, TimeUnit.SECONDS))
		assertEquals("C\r\n", frames.poll(5, TimeUnit.SECONDS))
	}

	@Test
	fun withoutAFrameEndEachReadIsDeliveredAsItComes() {
		val socket = connected()
		startListen(StartListenOptions(onDataReceived = { frames.add(it.data) }))
		remoteSends(socket, "ab", "cd")
		assertEquals("ab", frames.poll(5, TimeUnit.SECONDS))
		assertEquals("cd", frames.poll(5, TimeUnit.SECONDS))
	}

	@Test
	fun aReadFailureReachesOnErrorAndEndsListening() {
		val socket = connected()
		val errors = LinkedBlockingQueue<BluetoothFailResult>()
		startListen(StartListenOptions(onError = { errors.add(it) }))
		val thread = listenThreads.get(ADDRESS)!!
		// The remote side writes from a thread that then ends: the next read fails.
		val writer = Thread { shadowOf(socket).inputStreamFeeder.write("x".toByteArray()) }
		writer.start()
		writer.join()
		val error = errors.poll(5, TimeUnit.SECONDS)!!
		// A failed read is reported as 1003, with the IOException in the message.
		assertEquals(1003, error.errCode)
		assertTrue(error.errMsg.startsWith("read error: java.io.IOException"))
		thread.join(5000)
		// The failure also turns listening off, with no stopListen call.
		assertFalse(listeningStates.get(ADDRESS)!!)
	}

	// ---- sending ----

	@Test
	fun sendBytesRejectsEmptyDataAndAValueOutside0To255WithoutWriting() {
		val socket = connected()
		sendBytes(SendBytesOptions(UTSArray(), fail = { fails.add(it) }))
		// 256 at index 2 is out of range, so the whole call fails; bytes 1 and 2 must not be
		// written either, so checking comes before writing.
		sendBytes(SendBytesOptions(_uA(1, 2, 256), fail = { fails.add(it) }))
		assertEquals(listOf<Number>(1007, 1007), fails.map { it.errCode })
		assertTrue(fails[1].errMsg.contains("256, 索引: 2"))
		assertEquals(0, receivedBytes(socket).size)
	}

	@Test
	fun sendBytesSendsInChunksAndReportsProgressPerChunk() {
		val socket = connected()
		val data = UTSArray<Number>()
		for (i in 0 until 300) data.push(i % 256)
		val progress = mutableListOf<List<Number>>()
		sendBytes(SendBytesOptions(data, chunkSize = 128, interval = 0, onProgress = { progress.add(listOf(it.sent, it.total, it.progress)) }))
		// Progress is sent/total rounded. 128/300 = 42.67 gives 43, 256/300 = 85.33 gives 85, and
		// the last chunk of 44 bytes gives 100.
		assertEquals(listOf(listOf<Number>(128, 300, 43), listOf<Number>(256, 300, 85), listOf<Number>(300, 300, 100)), progress)
		assertEquals((0 until 300).map { it % 256 }, receivedBytes(socket).map { it.toInt() and 0xFF })
	}

	@Test
	fun sendDataRejectsEmptyTextAndAnUnknownEncodingWithoutWriting() {
		val socket = connected()
		sendData(SendDataOptions("", fail = { fails.add(it) }))
		// An unknown charset name gives 1005, and the name is repeated in the message.
		sendData(SendDataOptions("a", encoding = "NO-SUCH-CHARSET", fail = { fails.add(it) }))
		assertEquals(listOf<Number>(1007, 1005), fails.map { it.errCode })
		assertTrue(fails[1].errMsg.contains("NO-SUCH-CHARSET"))
		assertEquals(0, receivedBytes(socket).size)
	}

	// ---- which device ----

	@Test
	fun aCallUsesTheGivenDeviceThenTheCurrentThenTheFirstConnected() {
		val first = connected(ADDRESS)
		val second = connected(OTHER_ADDRESS)
		val third = connected("00:11:22:AA:BB:EE")
		// With no deviceId, the most recently connected device (third) is current, so it gets
		// "current".
		sendData(SendDataOptions("current"))
		// A given id wins over the current device, even when written in lower case.
		sendData(SendDataOptions("given", deviceId = OTHER_ADDRESS.lowercase()))
		assertEquals("current", String(receivedBytes(third)))
		assertEquals("given", String(receivedBytes(second)))
		// Disconnecting the current device clears it, so the first connected one takes over.
		disconnect(DisconnectOptions())
		assertNull(currentDeviceId)
		// With no current device, the first connected socket, in insertion order, is the one used.
		sendData(SendDataOptions("first"))
		assertEquals("first", String(receivedBytes(first)))
		assertEquals(0, receivedBytes(second).size)
	}

	@Test
	fun anEmptyDeviceIdIsNotConnected() {
		val socket = connected()
		// An empty id is not treated as "no id": the call fails with 1006 and does not fall back
		// to the current device.
		sendData(SendDataOptions("a", deviceId = "", fail = { fails.add(it) }))
		assertEquals(1006, fails[0].errCode)
		assertEquals(0, receivedBytes(socket).size)
	}

	// ---- Bluetooth off or missing, bad addresses ----

	@Test
	fun callsThatNeedBluetoothOnAnswer1003WhileItIsOff() {
		// The adapter starts off, so all three jobs must fail with 1003, with no discovery started
		// and no socket stored.
		startDiscovery(StartDiscoveryOptions(fail = { fails.add(it) }))
		getDiscoveredDevices(GetDiscoveredDevicesOptions(fail = { fails.add(it) }))
		connectDevice(ConnectDeviceOptions(ADDRESS, fail = { fails.add(it) }))
		assertEquals(listOf<Number>(1003, 1003, 1003), fails.map { it.errCode })
		assertFalse(adapter().isDiscovering)
		assertNull(bluetoothSockets.get(ADDRESS))
	}

	@Test
	fun withoutAnAdapterIsBluetoothSupportedAnswers1002() {
		// Makes the shadowed system report that there is no Bluetooth adapter.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false)
		isBluetoothSupported(IsBluetoothSupportedOptions(fail = { fails.add(it) }))
		assertEquals(1002, fails[0].errCode)
	}

	@Test
	fun connectDeviceFailsWithAReasonForAnAddressThatIsNotValid() {
		shadowOf(adapter()).setEnabled(true)
		// "00:11:22" is too short to be an address. The IllegalArgumentException it causes must
		// come back as 1004, with its class name in the message, and no socket may be kept.
		connectDevice(ConnectDeviceOptions("00:11:22", fail = { fails.add(it) }))
		assertEquals(1004, fails[0].errCode)
		assertTrue(fails[0].errMsg, fails[0].errMsg.startsWith("connectDevice:fail:java.lang.IllegalArgumentException"))
		assertEquals(0, bluetoothSockets.size)
	}
}
