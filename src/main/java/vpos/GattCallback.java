/*
 * Handles Android GATT events for one BluetoothLeClient and drives its state. When the link comes
 * up, it discovers services and finds the write, notify and read characteristics of the client's
 * service by UUID string. Once notifications are enabled it sets client.state to
 * ACTION_GATT_CONNECTED, which ends the polling in the client's isOpen. Notification data goes to
 * client.onDataReceived, and a disconnect marks the client disconnected and closes its gatt. When
 * the read characteristic has properties other than exactly read and write, it reads that
 * characteristic and a NotifyWaiter thread waits for value 1 before enabling notifications.
 */
package vpos;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class GattCallback extends BluetoothGattCallback {
    /**
     * First byte of the read characteristic, set to -1 while NotifyWaiter waits. It is volatile
     * because the callback thread writes it and NotifyWaiter polls it.
     */
    public volatile int readValue;
    public BluetoothGattCharacteristic notifyCharacteristic;
    public final BluetoothLeClient client;

    public GattCallback(final BluetoothLeClient client) {
        this.client = client;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        PosLogger.logDebug("onCharacteristicChanged+getValue" + HexUtil.bytesToHex(value));
        if (value != null && value.length > 0) {
            client.onDataReceived(value);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] value = characteristic.getValue();
            PosLogger.logDebug("onCharacteristicRead" + HexUtil.bytesToHex(value));
            if (value.length > 0) {
                readValue = (int) value[0];
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        PosLogger.logDebug("onCharacteristicWrite" + HexUtil.bytesToHex(characteristic.getValue()));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == 2) {
            PosLogger.logInfo("蓝牙连接成功");
            if (client.gatt != null) {
                PosLogger.logInfo("发现服务");
                client.gatt.discoverServices();
            }
        } else if (newState == 0) {
            client.state = BluetoothLeClient.ConnectionState.ACTION_GATT_DISCONNECTED;
            client.listener.onDisconnected();
            client.closeGatt();
            Log.i("VPosBluetoothBLEpos_", "Disconnected from GATT server.");
        }

    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == 0) {
            PosLogger.logInfo("onMtuChanged success MTU = " + mtu);
            client.gatt.discoverServices();
            PosLogger.logInfo("mBluetoothGatt = " + client.gatt);
            PosLogger.logInfo("gatt = " + gatt);
        } else {
            PosLogger.logInfo("onMtuChanged fail ");
        }

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            PosLogger.logInfo("onServicesDiscovered");
            List gattServices = client.gatt.getServices();

            for (Object gattService : gattServices) {
                BluetoothGattService gattService1 = (BluetoothGattService) gattService;
                String service_uuid = gattService1.getUuid().toString();
                PosLogger.logWarn("service_uuid " + service_uuid);
                if (service_uuid.equals(client.serviceUuid)) {
                    PosLogger.logInfo("service_uuid");
                    List gattCharacteristics = gattService1.getCharacteristics();

                    for (Object gattCharacteristic : gattCharacteristics) {
                        BluetoothGattCharacteristic gattCharacteristic1 = (BluetoothGattCharacteristic) gattCharacteristic;
                        PosLogger.logDebug("gattCharacteristic: " + gattCharacteristic1.getUuid().toString());
                        String write_uuid = gattCharacteristic1.getUuid().toString();
                        if (write_uuid.equals(client.writeUuid)) {
                            PosLogger.logDebug("write_uuid");
                            client.writeCharacteristic = gattCharacteristic1;
                        }

                        String notify_uuid = gattCharacteristic1.getUuid().toString();
                        if (notify_uuid.equals(client.notifyUuid)) {
                            PosLogger.logDebug("AAAAAnotify_uuid");
                            this.notifyCharacteristic = gattCharacteristic1;
                            PosLogger.logDebug("BBBBBnotify_uuid");
                        }

                        if (gattCharacteristic1.getUuid().toString().equals(client.readUuid)) {
                            PosLogger.logDebug("properties:" + gattCharacteristic1.getProperties());
                            // 0x0a is exactly PROPERTY_READ plus PROPERTY_WRITE; any extra
                            // property bit sends the characteristic to the other branch.
                            if (gattCharacteristic1.getProperties() == 0x0a) {
                                PosLogger.logDebug("onServicesDiscovered:老蓝牙");
                                if (this.notifyCharacteristic == null) {
                                    // Looks up the notify characteristic directly in case it comes
                                    // later in the list than the read characteristic.
                                    this.notifyCharacteristic = gattService1.getCharacteristic(UUID.fromString(client.notifyUuid));
                                }
                                client.gatt.setCharacteristicNotification(this.notifyCharacteristic, true);
                                client.state = BluetoothLeClient.ConnectionState.ACTION_GATT_CONNECTED;
                            } else {
                                PosLogger.logDebug("onServicesDiscovered:新蓝牙");
                                client.gatt.readCharacteristic(gattCharacteristic1);
                                this.readValue = -1;
                                new Thread(new NotifyWaiter()).start();
                            }
                        }
                    }
                }
            }
        } else {
            PosLogger.logWarn("onServicesDiscovered received: " + status);
            client.state = BluetoothLeClient.ConnectionState.ACTION_GATT_CONNECTFAIL;
        }

    }


    // Waits for the read characteristic to report 1, then enables notifications
    public class NotifyWaiter implements Runnable {
        @Override
        public void run() {
            boolean ok = false;
            int cnt = 0;
            while (true) {
                if (readValue == 1) {
                    ok = true;
                    break;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cnt++ >= 15000) {
                    break;
                }
            }
            if (ok) {
                client.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                client.state = BluetoothLeClient.ConnectionState.ACTION_GATT_CONNECTED;
            }
        }
    }
}
