/*
 * Reads the BSSID of the connected Wi-Fi access point through the Android WifiManager, returns it
 * wrapped in the inner WifiInfo class, and logs it along the way.
 */
package com.mobile.chilinehealth.model;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.mobile.chilinehealth.utils.LogUtils;

/**
 * WIFI信息参数的model
 * 
 */
public class WiFiInfoManager
{
  private Context context;
  private static final long serialVersionUID = -4582739827003032383L;

  /**
   * 构造函数
   * 
   * @param context_
   */
  public WiFiInfoManager(Context context_)
  {
    this.context = context_;
  }

  /**
   * 获得WIFI信息
   */
  public WifiInfo getWifiInfo()
  {
    // 取得WifiManager对象
    WifiManager wifiManager =
        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // 取得WifiInfo对象
    WifiInfo wifiInfo = new WifiInfo();
    // Fully qualified because the inner class, also named WifiInfo, shadows the Android type in
    // this file.
    android.net.wifi.WifiInfo wifiInfo2 = wifiManager.getConnectionInfo();
    // The BSSID is the MAC address of the access point, not of this device.
    String mac_address = wifiInfo2.getBSSID();
    wifiInfo.setMac(mac_address);
    LogUtils.logDebug("***WIFI MAC is:" + wifiInfo.getMac());
    return wifiInfo;
  }

  public class WifiInfo
  {
    public String mac;// 连接WIFI，返回MAC地址

    public String getMac()
    {
      return mac;
    }

    public void setMac(String mac)
    {
      this.mac = mac;
    }

  }
}
