package com.mobile.chilinehealth.utils;

import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.GetAvatarByAccountReturn;
import com.mobile.chilinehealth.http.model.GetAwardReturn;
import com.mobile.chilinehealth.http.model.GetDeviceInfoReturn;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyReturn;
import com.mobile.chilinehealth.http.model.GetServerTimeReturn;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.model.GetSecurityAndPrivacyDatas;
import com.mobile.chilinehealth.model.GetSecurityAndPrivacyInfodatas;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Each parser takes a raw response body and returns null when the top-level object has no "result"
 * key. Keys missing inside "result" leave the matching field unset, so callers must expect partly
 * filled objects.
 */
public class JSONParserFactory {

	/**
	 * 领取奖励 返回
	 * 各奖励列表按固定顺序填充，缺少的状态以 "0" 补位
	 */
	public static GetAwardReturn parserGetAwardReturn(String response)
			throws Exception {
		// Stays null unless "result" is present. A body without it is not treated as an error
		// here.
		GetAwardReturn getAwardReturn = null;
		// A body that is not a JSON object throws here, and nothing is returned.
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getAwardReturn = new GetAwardReturn();
			// getJSONObject throws if "result" is present but is not an object, so that body fails
			// the whole parse.
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getAwardReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getAwardReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getAwardReturn
						.setMessage(jsonObjectResult.getString("message"));
			}
			// If "sportAward" is absent, setmListSport is never called. Callers must tell "no
			// list" apart from an all-"0" list.
			if (jsonObjectResult.has("sportAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("sportAward");
				// The list position, not the key, carries the meaning. The order is status6, 1, 7,
				// 8, 9, 10, 11, 2, 3, 4, 5. Reordering these blocks shifts every entry that
				// follows.
				if (jsonObjectSport.has("status6")) {
					mListSport.add(jsonObjectSport.getString("status6"));
				} else {
					// A missing status is padded with "0" so the list always has 11 entries.
					// Readers can then index by position without a size check.
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status7")) {
					mListSport.add(jsonObjectSport.getString("status7"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status8")) {
					mListSport.add(jsonObjectSport.getString("status8"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status9")) {
					mListSport.add(jsonObjectSport.getString("status9"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status10")) {
					mListSport.add(jsonObjectSport.getString("status10"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status11")) {
					mListSport.add(jsonObjectSport.getString("status11"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListSport.add(jsonObjectSport.getString("status4"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListSport.add(jsonObjectSport.getString("status5"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListSport(mListSport);
			}
			// Always 6 entries, status1 to status6 in key order, with "0" for any missing key.
			if (jsonObjectResult.has("personalAward")) {
				List<String> mListPersonalAward = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("personalAward");
				if (jsonObjectSport.has("status1")) {
					mListPersonalAward.add(jsonObjectSport.getString("status1"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListPersonalAward.add(jsonObjectSport.getString("status2"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListPersonalAward.add(jsonObjectSport.getString("status3"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListPersonalAward.add(jsonObjectSport.getString("status4"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListPersonalAward.add(jsonObjectSport.getString("status5"));
				} else {
					mListPersonalAward.add("0");
				}
				if (jsonObjectSport.has("status6")) {
					mListPersonalAward.add(jsonObjectSport.getString("status6"));
				} else {
					mListPersonalAward.add("0");
				}
				getAwardReturn.setmListPersonalAward(mListPersonalAward);
			}
			// Always 3 entries, status1 to status3, padded with "0".
			if (jsonObjectResult.has("honourAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("honourAward");
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListHonour(mListSport);
			}
			// Always 9 entries, status1 to status9 in key order, padded with "0".
			if (jsonObjectResult.has("runhonourAward")) {
				List<String> mListRunHonourAward = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("runhonourAward");
				if (jsonObjectSport.has("status1")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status1"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status2"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status3"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status4"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status5"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status6")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status6"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status7")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status7"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status8")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status8"));
				} else {
					mListRunHonourAward.add("0");
				}
				if (jsonObjectSport.has("status9")) {
					mListRunHonourAward.add(jsonObjectSport.getString("status9"));
				} else {
					mListRunHonourAward.add("0");
				}
				getAwardReturn.setmListRunHonour(mListRunHonourAward);
			}
			// Always 15 entries in a non-numeric order: status1 to 7, then 10, 13, 8, 11, 14, 9,
			// 12, 15. For example, index 7 holds status10 and index 14 holds status15. Keep this
			// order in step with whatever reads the list by index.
			if (jsonObjectResult.has("levelAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("levelAward");
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status4")) {
					mListSport.add(jsonObjectSport.getString("status4"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status5")) {
					mListSport.add(jsonObjectSport.getString("status5"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status6")) {
					mListSport.add(jsonObjectSport.getString("status6"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status7")) {
					mListSport.add(jsonObjectSport.getString("status7"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status10")) {
					mListSport.add(jsonObjectSport.getString("status10"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status13")) {
					mListSport.add(jsonObjectSport.getString("status13"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status8")) {
					mListSport.add(jsonObjectSport.getString("status8"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status11")) {
					mListSport.add(jsonObjectSport.getString("status11"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status14")) {
					mListSport.add(jsonObjectSport.getString("status14"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status9")) {
					mListSport.add(jsonObjectSport.getString("status9"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status12")) {
					mListSport.add(jsonObjectSport.getString("status12"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status15")) {
					mListSport.add(jsonObjectSport.getString("status15"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListLevel(mListSport);
			}
			// Always 3 entries, status1 to status3, padded with "0".
			if (jsonObjectResult.has("kingAward")) {
				List<String> mListSport = new ArrayList<String>();
				JSONObject jsonObjectSport = jsonObjectResult
						.getJSONObject("kingAward");
				if (jsonObjectSport.has("status1")) {
					mListSport.add(jsonObjectSport.getString("status1"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status2")) {
					mListSport.add(jsonObjectSport.getString("status2"));
				} else {
					mListSport.add("0");
				}
				if (jsonObjectSport.has("status3")) {
					mListSport.add(jsonObjectSport.getString("status3"));
				} else {
					mListSport.add("0");
				}
				getAwardReturn.setmListKing(mListSport);
			}
		}
		// Only the award groups present in the body have their lists set.
		return getAwardReturn;
	}

	/**
	 * 上传分享图片
	 */
	public static UploadSharePictureReturn parserUploadSharePicture(
			String response) throws Exception {
		UploadSharePictureReturn uploadSharePictureReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		// Logging happens after parsing, so a body that fails to parse is never logged here.
		LogUtils.logDebug(response);
		if (jsonObject.has("result")) {
			uploadSharePictureReturn = new UploadSharePictureReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				uploadSharePictureReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				uploadSharePictureReturn.setCode(jsonObjectResult
						.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				uploadSharePictureReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("pictureUrl")) {
				uploadSharePictureReturn.setPictureUrl(jsonObjectResult
						.getString("pictureUrl"));
			}
			// "pictureArray" is read with getString and kept as text. It is not turned into a
			// list.
			if (jsonObjectResult.has("pictureArray")) {
				uploadSharePictureReturn.setPictureArray(jsonObjectResult
						.getString("pictureArray"));
			}
		}
		return uploadSharePictureReturn;
	}

	/**
	 * 全部设置
	 */
	public static GetSecurityAndPrivacyReturn parserGetSecurityAndPrivacy(
			String response) throws Exception {
		GetSecurityAndPrivacyReturn baseReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			baseReturn = new GetSecurityAndPrivacyReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				baseReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				baseReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				baseReturn.setMessage(jsonObjectResult.getString("message"));
			}
			// Only data0 to data3 are read from "datas". Any other keys in it are ignored.
			if (jsonObjectResult.has("datas")) {
				JSONObject dataResult = jsonObjectResult.getJSONObject("datas");
				GetSecurityAndPrivacyDatas data = new GetSecurityAndPrivacyDatas();
				if (dataResult.has("data0")) {
					data.setData0(dataResult.getString("data0"));
				}
				if (dataResult.has("data1")) {
					data.setData1(dataResult.getString("data1"));
				}
				if (dataResult.has("data2")) {
					data.setData2(dataResult.getString("data2"));
				}
				if (dataResult.has("data3")) {
					data.setData3(dataResult.getString("data3"));
				}
				baseReturn.setDatas(data);
			}
			// "infodatas" carries one more field than "datas": data0 to data4, plus "runsetting".
			if (jsonObjectResult.has("infodatas")) {
				JSONObject infodataObject = jsonObjectResult
						.getJSONObject("infodatas");
				GetSecurityAndPrivacyInfodatas infodata = new GetSecurityAndPrivacyInfodatas();
				if (infodataObject.has("data0")) {
					infodata.setData0(infodataObject.getString("data0"));
				}
				if (infodataObject.has("data1")) {
					infodata.setData1(infodataObject.getString("data1"));
				}
				if (infodataObject.has("data2")) {
					infodata.setData2(infodataObject.getString("data2"));
				}
				if (infodataObject.has("data3")) {
					infodata.setData3(infodataObject.getString("data3"));
				}
				if (infodataObject.has("data4")) {
					infodata.setData4(infodataObject.getString("data4"));
				}
				// The server key "runsetting" feeds setAutoRunAdd. Search for the key, not the
				// setter name, when tracing this value.
				if (infodataObject.has("runsetting")) {
					infodata.setAutoRunAdd(infodataObject
							.getString("runsetting"));
				}
				baseReturn.setInfodatas(infodata);
			}
		}
		return baseReturn;
	}

	/**
	 * 获取头像
	 */
	public static GetAvatarByAccountReturn parserGetAvatarByAccount(
			String response) throws Exception {
		GetAvatarByAccountReturn baseReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			baseReturn = new GetAvatarByAccountReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				baseReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				baseReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				baseReturn.setMessage(jsonObjectResult.getString("message"));
			}
			if (jsonObjectResult.has("avatar")) {
				baseReturn.setAvatar(jsonObjectResult.getString("avatar"));
			}
		}
		return baseReturn;
	}



	/**
	 * 设备镜像版本更新（含 BLE 版本）
	 */
	public static AppVersionReturn parserDeviceImageVersion(String response)
			throws Exception {
		AppVersionReturn appVersionReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			appVersionReturn = new AppVersionReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				appVersionReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				appVersionReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				appVersionReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			// The first group (version, url, md5) is the device image. The "Ble" keys below fill
			// the separate version2, downloadUrl2 and md52 fields.
			if (jsonObjectResult.has("version")) {
				appVersionReturn
						.setVersion(jsonObjectResult.getString("version"));
			}
			// Server key "url" maps to downloadUrl.
			if (jsonObjectResult.has("url")) {
				appVersionReturn.setDownloadUrl(jsonObjectResult
						.getString("url"));
			}
			if (jsonObjectResult.has("md5")) {
				appVersionReturn.setMd5(jsonObjectResult.getString("md5"));
			}
			// The BLE fields are independent of the image fields. Either set may be present
			// without the other.
			if (jsonObjectResult.has("versionBle")) {
				appVersionReturn.setVersion2(jsonObjectResult
						.getString("versionBle"));
			}
			if (jsonObjectResult.has("urlBle")) {
				appVersionReturn.setDownloadUrl2(jsonObjectResult
						.getString("urlBle"));
			}
			if (jsonObjectResult.has("md5Ble")) {
				appVersionReturn.setMd52(jsonObjectResult.getString("md5Ble"));
			}
		}
		return appVersionReturn;
	}

	
	/**
	 * 获取服务器时间
	 */
	public static GetServerTimeReturn parserServerTime(String response)
			throws Exception {
		GetServerTimeReturn getServerTimeReturn = null;
		// The raw body is printed before parsing, so it appears in the output even when parsing
		// throws.
		System.out.println(response);
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			getServerTimeReturn = new GetServerTimeReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getServerTimeReturn.setStatus(jsonObjectResult
						.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				getServerTimeReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				getServerTimeReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			// Time and timezone are kept as the server's strings. No conversion or validation
			// happens here.
			if (jsonObjectResult.has("time")) {
				getServerTimeReturn.setTime(jsonObjectResult.getString("time"));
			}
			if (jsonObjectResult.has("timezone")) {
				getServerTimeReturn.setTimezone(jsonObjectResult
						.getString("timezone"));
			}
		}
		return getServerTimeReturn;
	}

	/**
	 * 版本更新信息
	 */
	public static AppVersionReturn parserVersionUpdateInfo(String response)
			throws Exception {
		// Shares AppVersionReturn with parserDeviceImageVersion but reads only status, code,
		// message and version. Download URL and md5 fields stay unset on this path.
		AppVersionReturn appVersionReturn = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("result")) {
			appVersionReturn = new AppVersionReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				appVersionReturn.setStatus(jsonObjectResult.getString("status"));
			}
			if (jsonObjectResult.has("code")) {
				appVersionReturn.setCode(jsonObjectResult.getString("code"));
			}
			if (jsonObjectResult.has("message")) {
				appVersionReturn.setMessage(jsonObjectResult
						.getString("message"));
			}
			if (jsonObjectResult.has("version")) {
				appVersionReturn
						.setVersion(jsonObjectResult.getString("version"));
			}
		}

		return appVersionReturn;
	}

	/**
	 * Device information reply. Returns null without "result", and leaves unset any field whose
	 * key is absent.
	 */
	public static GetDeviceInfoReturn parserDeviceInfo(String response)
			throws Exception {

		GetDeviceInfoReturn getDeviceInfoReturn = null;
		JSONObject jsonObject = new JSONObject(response);

		if (jsonObject.has("result")) {
			getDeviceInfoReturn = new GetDeviceInfoReturn();
			JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
			if (jsonObjectResult.has("status")) {
				getDeviceInfoReturn.setStatus(jsonObjectResult
						.getString("status"));
			}

			if (jsonObjectResult.has("code")) {
				getDeviceInfoReturn.setCode(jsonObjectResult.getString("code"));
			}

			if (jsonObjectResult.has("message")) {
				getDeviceInfoReturn.setMessage(jsonObjectResult
						.getString("message"));
			}

			// Server key "deviceSerialNumber" maps to setSerialNumber.
			if (jsonObjectResult.has("deviceSerialNumber")) {
				getDeviceInfoReturn.setSerialNumber(jsonObjectResult
						.getString("deviceSerialNumber"));
			}

			if (jsonObjectResult.has("osVersion")) {
				getDeviceInfoReturn.setOsVersion(jsonObjectResult
						.getString("osVersion"));
			}

			if (jsonObjectResult.has("bleVersion")) {
				getDeviceInfoReturn.setBleVersion(jsonObjectResult
						.getString("bleVersion"));
			}

		}
		return getDeviceInfoReturn;

	}
}
