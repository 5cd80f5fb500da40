/*
 * Holds the logged-in user as a process-wide singleton that screens read and change through
 * getters and setters. loadFromDB calls DatabaseUtils.getUser and then reads the weight from the
 * info table. loadDeviceFromDB picks the band and the scale out of the device table. The reload
 * variants clear their fields first, so rows gone from the tables disappear. clear resets
 * everything for logout. Being Serializable, the whole object can go into a Bundle, and
 * onRestoreInstanceState swaps the singleton for that copy.
 */
package com.mobile.chilinehealth.account;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;

import java.io.Serializable;
import java.util.List;

/**
 * 当前登录的用户<br>
 * 单例; 账号与资料从数据库的user表和info表(经PYHContentProvider)读取, 手环与体脂秤从device表读取.
 * Serializable, so BaseActivity can keep it in a Bundle.
 */
public class User implements Serializable {

	/**
	 * A serialized copy is only accepted while this id is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Created eagerly, so getInstance never returns null. It is replaced only by
	 * onRestoreInstanceState; code that kept an earlier reference still holds the old object.
	 */
	private static User self = new User();

	private String uid;
	private String account;
	private String password;
	private String nickname;
	private String avatar;
	private String realName;
	private String phone;
	private String mail;
	private int phoneState;
	private String isSetup;
	private String sportLevel;
	private String gender;
	private String birthday;
	private String height;
	private String weight; // 单位公斤
	private String bloodType;
	private String realnameVisible;
	private int userType;
	private boolean fromFirstBank;

	private Device ringDevice; // 手环
	private Device balanceDevice; // 体脂秤

	private User() {
	}

	public static User getInstance() {
		return self;
	}

	/**
	 * 恢复被系统回收前保存的用户
	 */
	public static void onRestoreInstanceState(User user) {
		// A null restored user leaves the current singleton in place.
		if (user != null) {
			self = user;
		}
	}

	/**
	 * 没有登录用户时为空
	 */
	public boolean isEmpty() {
		// Both null and "" count as no user.
		return TextUtils.isEmpty(uid);
	}

	/**
	 * 退出登录: 清空账号, 资料和设备
	 */
	public void clear() {
		uid = null;
		account = null;
		password = null;
		clearInfo();
		// These fields lie outside clearInfo, so clear resets them itself.
		userType = 0;
		fromFirstBank = false;
		ringDevice = null;
		balanceDevice = null;
	}

	private void clearInfo() {
		nickname = null;
		avatar = null;
		realName = null;
		phone = null;
		mail = null;
		phoneState = 0;
		isSetup = null;
		sportLevel = null;
		gender = null;
		birthday = null;
		height = null;
		weight = null;
		bloodType = null;
		realnameVisible = null;
	}

	/**
	 * 从数据库读取账号与资料; a table without rows leaves the fields as they are.
	 */
	public void loadFromDB() {
		Context context = MyApplication.getContext();
		DatabaseUtils.getUser(context);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { DataStore.UserInfoTable.USER_WEIGHT }, null, null, null);
			// Only the first row is read, and a null column leaves weight as it was. Example: a
			// stored 655 gives 655 / 10f = 65.5, so weight becomes "65.5"; a stored 700 gives
			// "70.0".
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				// 表中体重是公斤数乘以10
				weight = String.valueOf(cursor.getInt(0) / 10f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 重新读取: the account fields and profile are dropped first, so a row deleted from the
	 * tables is no longer seen.
	 */
	public void reloadFromDB() {
		// Unlike clear, this leaves userType, fromFirstBank and both devices untouched.
		uid = null;
		account = null;
		password = null;
		clearInfo();
		loadFromDB();
	}

	/**
	 * 从device表读取手环(QT01/QT02)与体脂秤(BS01/BS02); a kind with no row keeps its device.
	 */
	public void loadDeviceFromDB() {
		try {
			// When several rows share a kind, the last one in the list wins.
			List<Device> devices = DaoHelper.getInstance().queryAll(Device.class);
			// A null list leaves both devices unchanged.
			if (devices == null) {
				return;
			}
			for (Device device : devices) {
				switch (device.getType()) {
				case Device.TYPE_QT01:
				case Device.TYPE_QT02:
					ringDevice = device;
					break;
				case Device.TYPE_BS01:
				case Device.TYPE_BS02:
					balanceDevice = device;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, and devices already assigned keep their new values.
			e.printStackTrace();
		}
	}

	/**
	 * 重新读取设备: a kind with no row becomes null.
	 */
	public void reloadDeviceFromDB() {
		// Without these resets, a device removed from the table would stay set.
		ringDevice = null;
		balanceDevice = null;
		loadDeviceFromDB();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public int getPhoneState() {
		return phoneState;
	}

	public void setPhoneState(int phoneState) {
		this.phoneState = phoneState;
	}

	public String getIsSetup() {
		return isSetup;
	}

	public void setIsSetup(String isSetup) {
		this.isSetup = isSetup;
	}

	public String getSportLevel() {
		return sportLevel;
	}

	public void setSportLevel(String sportLevel) {
		this.sportLevel = sportLevel;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Weight has no setter; only loadFromDB, clear and the reloads change it.
	 */
	public String getWeight() {
		return weight;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getRealnameVisible() {
		return realnameVisible;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isFromFirstBank() {
		return fromFirstBank;
	}

	public void setFromFirstBank(boolean fromFirstBank) {
		this.fromFirstBank = fromFirstBank;
	}

	public Device getRingDevice() {
		return ringDevice;
	}

	public void setRingDevice(Device ringDevice) {
		this.ringDevice = ringDevice;
	}

	public Device getBalanceDevice() {
		return balanceDevice;
	}

	public void setBalanceDevice(Device balanceDevice) {
		this.balanceDevice = balanceDevice;
	}
}
