/*
 * Represents a paired device both as a row of the device table and as a Serializable object that
 * can be passed around whole. The static type codes drive how parseType classifies a serial number
 * and how isPaired decides whether the record still names a device: QT types need a serial, while
 * BS types accept a serial or a MAC address. clear() wipes every mapped field except the _id key,
 * which returns the object to an unpaired state while it keeps its row identity.
 */
package com.mobile.chilinehealth.db.model;

import android.text.TextUtils;

import com.mobile.chilinehealth.utils.Utils;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "device")
public class Device implements Serializable {
    @Transient
    private static final long serialVersionUID = -1782380278412477549L;

    /**
     * Type codes stored in dev_type are 0 and 1 for the QT types and 100 and 101 for the BS types;
     * 0 is also the value a new or cleared object holds.
     */
    @Transient
    public static final int TYPE_QT01 = 0x00;
    @Transient
    public static final int TYPE_QT02 = 0x01;
    @Transient
    public static final int TYPE_BS01 = 0x64;
    @Transient
    public static final int TYPE_BS02 = 0x65;
    /**
     * Equals the dev_type column name, so queries can filter by type without repeating the
     * literal.
     */
    @Transient
    public static final String TYPE = "dev_type";


    @Id(column = "_id")
    private int id;
    @Property(column = "did")
    private String sn;
    @Property(column = "bt_mac_address")
    private String macAddress;
    @Property(column = "version")
    private String osVersion;
    @Property(column = "bleversion")
    private String bleVersion;
    @Property(column = "dev_type")
    private int type;
    @Property(column = "ble")
    private String ble;
    @Property(column = "predid")
    private String preDid;
    @Property(column = "lastupdatetime")
    private long lastUpdateTime;
    @Property(column = "lastsynctime")
    private long lastSyncTime;
    @Property(column = "mode")
    private int deviceMode;
    @Property(column = "batterystate")
    private int batteryState;
    @Property(column = "battery")
    private int battery;
    @Property(column = "bt_name")
    private String btName;
    @Property(column = "status")
    private String status;
    @Property(column = "user_index")
    private int userIndex;
    @Property(column = "bonded_time")
    private long bondedTime;

    /**
     * The no-argument constructor lets the mapping library create instances by reflection; type
     * starts at 0, which is TYPE_QT01.
     */
    public Device() {
    }

    public Device(int type) {
        this.type = type;
    }


    /**
     * Classifies the given serial without touching this object, because the sn parameter shadows
     * the field. Null or empty input gives TYPE_QT02. The checks run in the order QT01, BS02,
     * BS01, and the first match wins. A serial that none of them accept also falls back to
     * TYPE_QT02.
     */
    public int parseType(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return TYPE_QT02;
        }
        if (Utils.isRingQt01(sn)) {
            return TYPE_QT01;
        } else if (Utils.isBalance02(sn)) {
            return Device.TYPE_BS02;
        } else if (Utils.isBalance01(sn)) {
            return Device.TYPE_BS01;
        } else {
            return TYPE_QT02;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBle() {
        return ble;
    }

    public void setBle(String ble) {
        this.ble = ble;
    }

    public String getPreDid() {
        return preDid;
    }

    public void setPreDid(String preDid) {
        this.preDid = preDid;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public int getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(int batteryState) {
        this.batteryState = batteryState;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public long getBondedTime() {
        return bondedTime;
    }

    public void setBondedTime(long bondedTime) {
        this.bondedTime = bondedTime;
    }

    /**
     * Returns true only when the fields the current type needs are present. For example, type 100
     * with a null serial and a non-empty MAC gives true, but type 0 with the same fields gives
     * false, because QT types look only at the serial. Any type outside the four codes gives
     * false.
     */
    public boolean isPaired() {
        boolean isPaired = false;
        switch (type) {
            case Device.TYPE_QT01:
            case Device.TYPE_QT02:
                if (!TextUtils.isEmpty(sn)) {
                    isPaired = true;
                }
                break;
            case Device.TYPE_BS01:
                if ((!TextUtils.isEmpty(sn)) || (!TextUtils.isEmpty(macAddress))) {
                    isPaired = true;
                }
                break;
            case Device.TYPE_BS02:
                if ((!TextUtils.isEmpty(sn)) || (!TextUtils.isEmpty(macAddress))) {
                    isPaired = true;
                }
                break;
            default:
                break;

        }
        return isPaired;
    }

    /**
     * Resets strings to null and numbers to 0, so isPaired() then returns false. The id is left
     * alone, so the object still points at its existing row.
     */
    public void clear() {
        sn = null;
        macAddress = null;
        osVersion = null;
        bleVersion = null;
        type = 0;
        ble = null;
        preDid = null;
        lastUpdateTime = 0;
        lastSyncTime = 0;
        deviceMode = 0;
        batteryState = 0;
        battery = 0;
        btName = null;
        status = null;
        userIndex = 0;
        bondedTime = 0;
    }
}
