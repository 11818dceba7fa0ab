package uts.sdk.modules.uniBluetoothssp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

const val ADDRESS = "00:11:22:AA:BB:CC"
const val OTHER_ADDRESS = "00:11:22:AA:BB:DD"

fun adapter(): BluetoothAdapter = getBluetoothAdapter()!!

/** Switches Bluetooth on and connects to address as the host would; returns the shadowed socket. */
fun connected(address: String = ADDRESS): BluetoothSocket {
	shadowOf(adapter()).setEnabled(true)
	// Robolectric hands every device one shared socket until this reset: each connect gets its own.
	ShadowBluetoothDevice.reset()
	connectDevice(ConnectDeviceOptions(address))
	return bluetoothSockets.get(address)!!
}

/** The system reports a device that the scan found, with its name and signal strength. */
fun reportFound(address: String, name: String, rssi: Short) {
	val device = adapter().getRemoteDevice(address)
	shadowOf(device).setName(name)
	val intent = Intent(BluetoothDevice.ACTION_FOUND)
		.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
		.putExtra(BluetoothDevice.EXTRA_RSSI, rssi)
	RuntimeEnvironment.getApplication().sendBroadcast(intent)
	shadowOf(Looper.getMainLooper()).idle()
}

/** The remote device sends each chunk, and waits until the listen thread has read it. */
fun remoteSends(socket: BluetoothSocket, vararg chunks: String) {
	for (chunk in chunks) {
		shadowOf(socket).inputStreamFeeder.write(chunk.toByteArray())
		while (socket.inputStream.available() > 0) Thread.sleep(5)
	}
}

/** The bytes that have reached the remote device and are still unread. */
fun receivedBytes(socket: BluetoothSocket): ByteArray {
	val sink = shadowOf(socket).outputStreamSink
	val bytes = ByteArray(sink.available())
	sink.read(bytes)
	return bytes
}

/** Disconnects everything the plug-in still holds, so each test starts alone. */
fun resetPlugin() {
	bluetoothSockets.forEach { _, id -> disconnect(DisconnectOptions(id)) }
	currentDeviceId = null
	// Each test has an application of its own: a receiver registered with the last one is not here.
	discoveryReceiver = null
}
