/*
 * Gathers a city name and current weather for it, keeping every result in public fields that
 * callers read after a call returns. The city comes from the last known device location through
 * the Geocoder, or from a scraped IP-lookup page. correctCityName rewrites Taiwanese English
 * spellings into the forms listed in isTaiwanCity. getWeatherWithCity sends mCityName to the
 * weather API and parserJson fills the weather, temperature and air-quality fields.
 * getWeatherWithCityTaiwan instead fetches only the AQI and quality text from a second service.
 * Most failures are swallowed and show up only as false or an unchanged name.
 */
package com.mobile.chilinehealth.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.ProxyFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAndWeather implements LocationListener {
	
	private static final String TAG = "CityAndWeather";

	private Context	context;
	private Location	mLocation;
	private LocationManager mLocationManager;
	/**
	 * Chosen by getProvider from the providers that are currently enabled. It stays null until
	 * getLocation runs, and getBestProvider returns null when no enabled provider exists.
	 */
	private String	mBestProvider	= null;
	private static String mGPSProviderName = LocationManager.GPS_PROVIDER;
	private static String mNetworkProviderName = LocationManager.NETWORK_PROVIDER;
	
	private String mLat = "0";
	private String mLon = "0";
	
	private static final String THINKPAGE_URL = "http://api.thinkpage.cn/v2/weather/all.json?";
	private static final String THINKPAGE_KEY = "YOUR_THINKPAGE_KEY";
	
	private static String APP_KEY_AIR_QUALITY_JUHE = "YOUR_JUHE_APP_KEY";
	private static String BASE_URL_JUHE = "http://web.juhe.cn:8080/environment/air/cityair?";
	
	/**
	 * Filled by parserJson with the weather code, forecast date, daily high and low, city id, AQI
	 * and quality text. getWeatherWithCityTaiwan overwrites only mApi and mQuality.
	 */
	public String mWeatherId = "";
	public String mDatetime = "";
	public String mMax = "";
	public String mMin = "";
	public String mCityName = "";
	public String mCityId = "";
	public String mApi = "";//pm 2.5
	public String mQuality = "";//pm 2.5
	public String text = "";

	public CityAndWeather(Context context) {
		LogUtils.logDebug("CityAndWeather ");
		this.context = context;
	}

	/**
	 * Also stores mLocationManager, which getProvider and onProviderEnabled need. Any failure,
	 * such as having no enabled provider, is swallowed, and the previously held mLocation
	 * (possibly null) is returned.
	 */
	public Location getLocation() {
		try {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			getProvider();
			mLocation = mLocationManager.getLastKnownLocation(mBestProvider);

		} catch (Exception e) {
		}
		return mLocation;
	}

	// 反地址编码
	public String getCityNameFromGoogle(Location location) {
		mLocation = location;
		
		if (mLocation != null) {
			double lat = mLocation.getLatitude(); // 纬度
			double lng = mLocation.getLongitude(); // 经度

			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			try {
				// Asks for up to three addresses but uses only the first one's locality. An empty
				// list or an IOException leaves mCityName as it was.
				List<Address> list = geocoder.getFromLocation(lat, lng, 3);
				StringBuilder sb = new StringBuilder();
				if (list.size() > 0) {
					Address address = list.get(0);
					sb.append(address.getLocality()).append("\n");
					LogUtils.logDebug("mCityName=" + sb.toString());
					String s = sb.toString();
					//去除末尾的"\n"及其前一个字符
					mCityName = s.substring(0, sb.length()-2); 
					LogUtils.logDebug("CityAndWeather mCityName="+ mCityName);
				}
			} catch (IOException ex) {
			}
		}
		
		return mCityName;
	}
	
	// 反地址编码
	public String getCityNameFromGoogle() {
		
		// Overwrites mLocation with the last known location. If that is null, the current
		// mCityName is returned unchanged.
		mLocation = getLocation();
		
		return getCityNameFromGoogle(mLocation);
	}
	
	/**
	 * 获取城市名称
	 * @return
	 */
	public String getCityNameFromWeb() {
		
		try {
			HttpResult<String> result = ProxyFactory.getDefaultProxy().get("http://dir.twseo.org/ip-check.php", null);
			if(result.getCode() == HttpStatus.SC_OK){
				String strResult = result.getValue();
				// Cuts the city out of the page's HTML: it skips a fixed 23 characters from the
				// marker and keeps the text up to the next </font> tag. If either the marker or
				// the tag is missing, substring throws, and the catch returns the earlier
				// mCityName.
				int start = strResult.indexOf("城市:");
				String strCityName = strResult.substring(start);
				strCityName = strCityName.substring(23);
				
				int end = strCityName.indexOf("</font>");
				strCityName = strCityName.substring(0, end);
				LogUtils.logDebug(strCityName);
				mCityName = strCityName;
				
				correctCityName();
			}
		}catch (Exception e) {
		}
		
		return mCityName;
	}
	
	private void getProvider() {
		Criteria mCrite = new Criteria();
		mCrite.setAccuracy(Criteria.ACCURACY_FINE);//精确度最高
		mCrite.setAltitudeRequired(false);//设置是否要求海拔
		mCrite.setBearingRequired(false);//设置是否要求方向
		mCrite.setCostAllowed(true);//是否收费
		mCrite.setPowerRequirement(Criteria.POWER_LOW);
		
		mBestProvider = mLocationManager.getBestProvider(mCrite, true);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Ignores the new location and requests weather again for whatever mCityName currently
		// holds.
		getWeatherWithCity();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Depends on mLocationManager and mBestProvider from an earlier getLocation call.
		mLocation = mLocationManager.getLastKnownLocation(mBestProvider);
		getWeatherWithCity();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	public boolean getWeatherWithCity() {
		
		boolean result = false;
		try {
			HttpResult<String> httpResult = ProxyFactory.getDefaultProxy().get(THINKPAGE_URL, putParameter());
			if(httpResult.getCode() == HttpStatus.SC_OK){
				String strResult = httpResult.getValue();
				boolean isSuccess = parserJson(strResult);
				
				// True only when the status is 200 and parserJson accepted the body. The
				// RuntimeException that parserJson raises for malformed JSON is caught below and
				// yields false.
				result = isSuccess == true ? true : false;
			}else{
				LogUtils.logDebug("http return false, code=" + httpResult.getCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean getWeatherWithCity(String CityName) {
		boolean result = false;
		// The given name stays in mCityName, so later calls and listener callbacks reuse it.
		mCityName = CityName;
		
		result = getWeatherWithCity();
		
		return result;
	}
	
	/**
	 * 天气请求参数
	 * @return
	 */
	private HashMap<String, String> putParameter(){
		
		HashMap<String, String> mHashMapParameter = new HashMap<String, String>();
		// Fixed language, unit c and city-level air-quality options, plus the key and the current
		// mCityName.
		mHashMapParameter.put("language", "zh-cht");
		mHashMapParameter.put("unit", "c");
		mHashMapParameter.put("aqi", "city");
		
		mHashMapParameter.put("key", THINKPAGE_KEY);
		mHashMapParameter.put("city", mCityName);
		
		return mHashMapParameter;
	}
	
	/**
	 * 解析天气
	 * @param retSrc
	 * @return
	 */
	private boolean parserJson(String retSrc) {
		boolean result = false;
		// The OK label lets an empty body or a non-OK status jump straight to returning false,
		// skipping the logging.
		OK:try {
			if (TextUtils.isEmpty(retSrc)) {
				break OK;
			}
			JSONObject json = new JSONObject(retSrc);
			JSONObject result_ = null;
			if (json.optString("status").equals("OK")) {
				if (json.has("weather")) {
					// The result becomes true as soon as a weather array exists, even if later
					// parts are absent. A missing object keeps the values from an earlier parse,
					// while a missing key inside a present object becomes an empty string through
					// optString.
					result = true;
					JSONArray resultObjects = json.getJSONArray("weather");
					
					result_ = null;
					if (resultObjects != null && resultObjects.length() > 0) {
						result_ = (JSONObject) (resultObjects.get(0));
						if (result_.has("city_id")) {
							this.mCityId = result_.getString("city_id");
						}
					}
					
					//WeatherId、api、quality
					JSONObject jsonNow = null;
					if (result_ !=null && result_.has("now")) {
						jsonNow = result_.optJSONObject("now");
						if (jsonNow != null) {
							this.mWeatherId = jsonNow.optString("code");
							
							JSONObject airObj = jsonNow.optJSONObject("air_quality");
							if (airObj != null) {
								JSONObject cityObj = airObj.optJSONObject("city");
								if (cityObj !=null) {
									// getString throws if aqi or quality is absent. The parse then
									// ends through the JSONException path, and the fields already
									// set keep their new values.
									this.mApi = cityObj.getString("aqi");
									this.mQuality = cityObj.getString("quality");
								}
							}
						}
					}
					
					//Max、Min、Datetime、text
					if (result_ !=null && result_.has("future")) {
						JSONArray weatherArray = result_.getJSONArray("future");
						JSONObject weatherObj = null;
						if (weatherArray != null && weatherArray.length() > 0) {
							weatherObj = (JSONObject) (weatherArray.get(0));
							if (weatherObj !=null) {
								this.mMax = weatherObj.optString("high");
								this.mMin = weatherObj.optString("low");
								this.mDatetime = weatherObj.optString("date");
								this.text = weatherObj.optString("text");
							}
						}
					}
					
				}
			} else {
				break OK;
			}
			LogUtils.logDebug("mCityId = " + mCityId);
			
			LogUtils.logDebug("mWeatherId = " + mWeatherId);
			LogUtils.logDebug("mApi = " + mApi);
			LogUtils.logDebug("mQuality = " + mQuality);
			LogUtils.logDebug("mMax = " + mMax);
			LogUtils.logDebug("mMin = " + mMin);
			LogUtils.logDebug("mDatetime = " + mDatetime);
			
		} catch (JSONException ex) {
			// Rethrown unchecked, so getWeatherWithCity catches it and returns false.
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			
		}
		return result;
	}

	/**
	 * 获取本机ip地址
	 */
	public void getAddressfromIp() {
		// Only logs each non-loopback IPv4 address; nothing is stored or returned, and a
		// SocketException ends the scan silently.
		try {
			//获取本地设备的所有网络接口
			Enumeration<NetworkInterface> enumeration = NetworkInterface
					.getNetworkInterfaces();

			// 判断 Enumeration 对象中是否还有数据
			while (enumeration.hasMoreElements()) {

				// 获取 Enumeration 对象中的下一个数据
				NetworkInterface networkInterface = enumeration.nextElement();

				// 获取与该网络接口绑定的 IP 地址
				Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses();

				// 判断 Enumeration 对象中是否还有数据
				while (enumIpAddr.hasMoreElements()) {

					// 获取 Enumeration 对象中的下一个数据
					InetAddress inetAddress = enumIpAddr.nextElement();

					// 表示不是回环地址
					if (!inetAddress.isLoopbackAddress()) {

						// 判断是否为IPv4地址
						if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
									
							LogUtils.logDebug("ip xxx=" + inetAddress.getHostAddress().toString());
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
	}
	
	//校正城市名称
	public void correctCityName() {
		try {
			// Matches common English spellings case-insensitively and stores the spelling used in
			// isTaiwanCity's list, so "KAOHSIUNG" becomes "Gaoxiong". Entries that map a name to
			// itself still fix its letter case, and unmatched names are left unchanged.
			if ("Hsinchu".equalsIgnoreCase(mCityName)) {
				mCityName = "Xinzhu";
			} else if("Taipei".equalsIgnoreCase(mCityName)) {
				mCityName = "Taipei";
			} else if("Taoyuan".equalsIgnoreCase(mCityName)) {
				mCityName = "Taoyuan";
			} else if("Ilan".equalsIgnoreCase(mCityName)) {
				mCityName = "Yilan";
			} else if("Kaohsiung".equalsIgnoreCase(mCityName)) {
				mCityName = "Gaoxiong";
			} else if("Chiayi".equalsIgnoreCase(mCityName)) {
				mCityName = "Jiayi";
			} else if("Tainan".equalsIgnoreCase(mCityName)) {
				mCityName = "Tainan";
			} else if("Taitung".equalsIgnoreCase(mCityName)) {
				mCityName = "Taidong";
			} else if("Pingtung".equalsIgnoreCase(mCityName)) {
				mCityName = "Pingdong";
			} else if("Taichung".equalsIgnoreCase(mCityName)) {
				mCityName = "Taizhong";
			} else if("Miaoli".equalsIgnoreCase(mCityName)) {
				mCityName = "Miaoli";
			} else if("Changhua".equalsIgnoreCase(mCityName)) {
				mCityName = "Zhanghua";
			} else if("Nantou".equalsIgnoreCase(mCityName)) {
				mCityName = "Nantou";
			} else if("Hualien".equalsIgnoreCase(mCityName)) {
				mCityName = "Hualian";
			} else if("Yunlin".equalsIgnoreCase(mCityName)) {
				mCityName = "Yunlin";
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 台湾城市只取AQI、空气质量信息
	 * @return
	 */
	public boolean getWeatherWithCityTaiwan() {
		
		boolean isSuccess = false;
		try {
			HashMap<String, String> mHashMapParameter = new HashMap<String, String>();
			
			String city = this.mCityName;
			// This service takes Taibei, so the spelling changes for this request only and
			// mCityName is not altered.
			if ("Taipei".equalsIgnoreCase(city)) {
				city = "Taibei";
			}
			mHashMapParameter.put("city", city);
			mHashMapParameter.put("key", APP_KEY_AIR_QUALITY_JUHE);
			
			HttpResult<String> result = ProxyFactory.getDefaultProxy().get(BASE_URL_JUHE, mHashMapParameter);
			
			if (result.getCode() == HttpStatus.SC_OK) {
				String strResult = result.getValue();
				
				JSONObject jsonObj = new JSONObject(strResult);
				if (jsonObj != null && jsonObj.has("result")) {
					JSONArray results = jsonObj.getJSONArray("result");
					// Only the first result is read. An empty array makes get(0) throw, which is
					// caught and returns false, and success also requires a citynow object.
					JSONObject resultObj = (JSONObject) results.get(0);
					
					JSONObject cityNow = resultObj.optJSONObject("citynow");
					if (cityNow !=null) {
						mApi = cityNow.optString("AQI");
						mQuality = cityNow.optString("quality");
						
						isSuccess = true;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	public boolean isTaiwanCity() {
		boolean isSuccess = false;
		try {
			LogUtils.logDebug("***is taiwan city=" + this.mCityName);
			// The check is a substring test on this text after lower-casing the name. "Gaoxiong"
			// matches, but so do a fragment such as "tai" and an empty name. A null name throws,
			// which is caught and gives false.
			String strsCity = "xinbei, taibei, taipei, taoyuan, miaoli, taizhong, zhanghua, nantou, yunlin, jiayixia, jiayi, tainan, gaoxiong, pingdong, taidong, hualian, yilan, jinmen, penghu, jilong, xinzhu";
			if (strsCity.contains(this.mCityName.toLowerCase())) {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
		
	}
}
