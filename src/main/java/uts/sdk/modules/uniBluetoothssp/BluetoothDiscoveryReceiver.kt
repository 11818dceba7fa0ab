/*
 * Collects Bluetooth discovery broadcasts: each found device that has an address is stored in
 * discoveredDevices under that address, and the finish event is only logged.
 */
package uts.sdk.modules.uniBluetoothssp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.dcloud.uts.console

class BluetoothDiscoveryReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {
		if (intent == null) return
		val action = intent.action
		if (action == BluetoothDevice.ACTION_FOUND) {
			val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
			if (device != null) {
				val addr = device.address
				// Devices without a name get a fixed placeholder label.
				val name = device.name ?: "未知设备"
				// A missing RSSI extra falls back to Short.MIN_VALUE, so it is stored as -32768
				// rather than null.
				val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt()
				// 这里只负责累积
				if (addr != null) {
					discoveredDevices.set(addr, BluetoothDeviceInfo(name = name, address = addr, rssi = rssi))
				}
			}
		} else if (action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
			console.log("Bluetooth", "[扫描] 扫描结束")
		}
	}
}
