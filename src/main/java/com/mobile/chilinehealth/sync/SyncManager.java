/*
 * Names the broadcast actions, extra keys and integer failure codes that the app's sync and device
 * code and its UI use to talk to each other through Android intents. Each action value is
 * MyApplication.PACKAGE_NAME followed by a dot and a suffix, which keeps the strings scoped to the
 * app package. The three extra keys are bare literals with no prefix. The class holds no state and
 * no methods: a sender and a receiver only agree if both use the same field, and matching is by
 * string value, so no two fields may share a value.
 */
package com.mobile.chilinehealth.sync;

import com.mobile.chilinehealth.MyApplication;

/**
 * Only its static fields are ever used. No constructor is declared, so Java supplies a public
 * no-argument one, but an instance carries nothing.
 */
public class SyncManager {
  /**
   * Worked example of the prefix scheme: with a package name of a.b this field holds
   * a.b.ACTION_BLE_NOT_SUPPORT.
   */
  public static final String ACTION_BLE_NOT_SUPPORT = MyApplication.PACKAGE_NAME + ".ACTION_BLE_NOT_SUPPORT";
  public static final String ACTION_OTG_NOT_SUPPORT = MyApplication.PACKAGE_NAME + ".ACTION_OTG_NOT_SUPPORT";

  public static final String ACTION_REQUEST_ENABLE_BT = MyApplication.PACKAGE_NAME + ".ACTION_REQUEST_ENABLE_BT";
  /**
   * Agreement and refusal are two separate values, so code that waits for the user's answer after
   * ACTION_REQUEST_ENABLE_BT has to match both to see every outcome.
   */
  public static final String ACTION_USER_AGREE_ENABLE_BT = MyApplication.PACKAGE_NAME + ".ACTION_USER_AGREE_ENABLE_BT";
  public static final String ACTION_USER_REFUSE_ENABLE_BT = MyApplication.PACKAGE_NAME + ".ACTION_USER_REFUSE_ENABLE_BT";

  // intent for control
  public static final String ACTION_SYNC_ALL = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_ALL";
  public static final String ACTION_READ_DEVICE_INFO = MyApplication.PACKAGE_NAME + ".ACTION_READ_DEVICE_INFO";
  /**
   * A result name cannot be built by appending _SUCCESS to a request name. This read reports
   * through ACTION_READ_DEVICE_BLE_VERSION_SUCCESS, whose suffix carries an extra DEVICE.
   */
  public static final String ACTION_READ_BLE_VERSION = MyApplication.PACKAGE_NAME + ".ACTION_READ_BLE_VERSION";
  public static final String ACTION_READ_OS_BLE_INFO = MyApplication.PACKAGE_NAME + ".ACTION_READ_OS_BLE_INFO";
  public static final String ACTION_READ_DEVICE_MODE = MyApplication.PACKAGE_NAME + ".ACTION_READ_DEVICE_MODE";
  public static final String ACTION_READ_PERSIONAL_INFO = MyApplication.PACKAGE_NAME + ".ACTION_READ_PERSIONAL_INFO";
  /**
   * The value keeps the repeated READ from the field name, while its result constant is
   * ACTION_READ_ALARMS_SUCCESS with a single READ.
   */
  public static final String ACTION_READ_READ_ALARMS = MyApplication.PACKAGE_NAME + ".ACTION_READ_READ_ALARMS";
  /**
   * The suffix starts with the whole ACTION_READ_DEVICE_MODE suffix, so a receiver that matches
   * with startsWith or contains would take this action for that one. Compare with equals.
   */
  public static final String ACTION_READ_DEVICE_MODE_BACKGROUND = MyApplication.PACKAGE_NAME
      + ".ACTION_READ_DEVICE_MODE_BACKGROUND";
  /**
   * The result for this write is named ACTION_SET_PSERSIONAL_INFO_SUCCESS or _FAIL, so both the
   * verb and the spelling change between request and result.
   */
  public static final String ACTION_WRITE_PERSIONAL_INFO = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_PERSIONAL_INFO";
  /**
   * Alarm, goal and RTC writes report through SET_ result actions (for example
   * ACTION_SET_ALARM_SUCCESS and ACTION_SET_ALARM_FAIL), not through WRITE_ ones.
   */
  public static final String ACTION_WRITE_ALARM = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_ALARM";
  public static final String ACTION_WRITE_GOAL = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_GOAL";
  public static final String ACTION_WRITE_RTC = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_RTC";
  public static final String ACTION_SET_DEVICE_MODE = MyApplication.PACKAGE_NAME + ".ACTION_SET_DEVICE_MODE";
  public static final String ACTION_UPDATE_OS_IMAGE = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_OS_IMAGE";
  public static final String ACTION_UPDATE_BLE_IMAGE = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_BLE_IMAGE";
  /**
   * A value of its own, distinct from the OS-only and BLE-only update actions above it. A receiver
   * that handles all three must list each one.
   */
  public static final String ACTION_UPDATE_OS_BLE_IMAGE = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_OS_BLE_IMAGE";
  public static final String ACTION_UPDATE_IMAGE_VERSION = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_IMAGE_VERSION";

  // intent broadcast to UI
  public static final String ACTION_SYNC_START = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_START";
  public static final String ACTION_SYNC_END = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_END";
  public static final String ACTION_DEVICE_CONNECTED = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_CONNECTED";
  public static final String ACTION_DEVICE_CONNECT_TIMEOUT =
      MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_CONNECT_TIMEOUT";
  /**
   * The suffix reads ACTION_GATT_DISCONNECTED rather than the field name, so a filter or
   * comparison has to use this constant and not a literal typed from the field name.
   */
  public static final String ACTION_DEVICE_DISCONNECTED = MyApplication.PACKAGE_NAME + ".ACTION_GATT_DISCONNECTED";
  public static final String ACTION_PAIR_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_PAIR_SUCCESS";
  public static final String ACTION_PAIR_TIMEOUT = MyApplication.PACKAGE_NAME + ".ACTION_PAIR_TIMEOUT";
  /**
   * Sync start, end, complete, success and fail are five distinct values. A UI that listens for
   * only some of them misses the rest.
   */
  public static final String ACTION_SYNC_COMPLETE = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_COMPLETE";
  /**
   * The suffix is ACTIPN_SYNC_SUCCESS, which differs from the field name. Only the constant is
   * guaranteed to match what is sent.
   */
  public static final String ACTION_SYNC_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTIPN_SYNC_SUCCESS";
  /**
   * The suffix differs from the field name in the same way as ACTION_SYNC_SUCCESS, so use the
   * constant when registering for it.
   */
  public static final String ACTION_SYNC_FAIL = MyApplication.PACKAGE_NAME + ".ACTIPN_SYNC_FAIL";
  public static final String ACTION_UPLOAD_TO_SERVER_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_UPLOAD_TO_SERVER_SUCCESS";
  public static final String ACTION_UPLOAD_TO_SERVER_FAIL =
      MyApplication.PACKAGE_NAME + ".ACTION_UPLOAD_TO_SERVER_FAIL";
  public static final String ACTION_READ_DEVICE_BLE_VERSION_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_DEVICE_BLE_VERSION_SUCCESS";
  public static final String ACTION_READ_DEVICE_INFO_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_DEVICE_INFO_SUCCESS";
  public static final String ACTION_READ_OS_BLE_INFO_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_OS_BLE_INFO_SUCCESS";
  public static final String ACTION_READ_DEVICE_MODE_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_DEVICE_MODE_SUCCESS";
  public static final String ACTION_READ_PERSIONAL_INFO_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_PERSIONAL_INFO_SUCCESS";
  public static final String ACTION_READ_ALARMS_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_READ_ALARMS_SUCCESS";
  public static final String ACTION_READ_SPORT_DATA_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_SPORT_DATA_SUCCESS";
  public static final String ACTION_READ_SLEEP_DATA_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_READ_SLEEP_DATA_SUCCESS";
  public static final String ACTION_SET_DEVICE_MODE_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_SET_DEVICE_MODE_SUCCESS";
  public static final String ACTION_SET_DEVICE_MODE_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_SET_DEVICE_MODE_FAIL";
  public static final String ACTION_SET_ALARM_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_SET_ALARM_SUCCESS";
  public static final String ACTION_SET_ALARM_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_SET_ALARM_FAIL";
  public static final String ACTION_SET_PSERSIONAL_INFO_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_SET_PSERSIONAL_INFO_SUCCESS";
  public static final String ACTION_SET_PSERSIONAL_INFO_FAIL =
      MyApplication.PACKAGE_NAME + ".ACTION_SET_PSERSIONAL_INFO_FAIL";
  public static final String ACTION_SET_GOAL_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_SET_GOAL_SUCCESS";
  public static final String ACTION_SET_GOAL_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_SET_GOAL_FAIL";
  public static final String ACTION_SET_RTC_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_SET_RTC_SUCCESS";
  public static final String ACTION_SET_RTC_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_SET_RTC_FAIL";
  public static final String ACTION_PAIR_CONFIRM_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_PAIR_CONFIRM_SUCCESS";
  public static final String ACTION_PAIR_CONFIRM_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_PAIR_CONFIRM_FAIL";
  public static final String ACTION_FIRMWARE_SEND_SUCCESS =
      MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_SEND_SUCCESS";
  public static final String ACTION_FIRMWARE_SEND_BREAK = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_SEND_BREAK";
  public static final String ACTION_FIRMWARE_SEND_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_FIRMWARE_SEND_FAIL";
  public static final String ACTION_UPDATE_SUCCESS = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_SUCCESS";
  /**
   * Battery-low failure is its own action, separate from ACTION_UPDATE_FAIL, so a receiver
   * registered only for the generic failure will not see it.
   */
  public static final String ACTION_UPDATE_FAIL_BATTERY_LOW =
      MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_FAIL_BATTERY_LOW";
  public static final String ACTION_UPDATE_FAIL = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_FAIL";
  public static final String ACTION_SPORT_COUNT = MyApplication.PACKAGE_NAME + ".ACTION_SPORT_COUNT";
  public static final String ACTION_SLEEP_COUNT = MyApplication.PACKAGE_NAME + ".ACTION_SLEEP_COUNT";
  public static final String ACTION_DEVICE_FOUND = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_FOUND";
  public static final String ACTION_DEVICE_NOT_FOUND = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_FOUND";
  public static final String ACTION_BLUETOOTH_DISABLE = MyApplication.PACKAGE_NAME + ".ACTION_BLUETOOTH_DISABLE";
  public static final String ACTION_START_SCAN_DEVICE = MyApplication.PACKAGE_NAME + ".ACTION_START_SCAN_DEVICE";
  public static final String ACTION_STOP_SCAN_DEVICE = MyApplication.PACKAGE_NAME + ".ACTION_STOP_SCAN_DEVICE";
  public static final String ACTION_BONDED_BY_OTHERS = MyApplication.PACKAGE_NAME + ".ACTION_BONDED_BY_OTHERS";
  public static final String ACTION_DEVICE_NOT_BOND = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_BOND";
  public static final String ACTION_DEVICE_NOT_PAIRED = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_PAIRED";
  public static final String ACTION_BLE_REUPDATE = MyApplication.PACKAGE_NAME + ".ACTION_BLE_REUPDATE";
  public static final String ACTION_SYNC_PROGRESS = MyApplication.PACKAGE_NAME + ".ACTION_SYNC_PROGRESS";
  /**
   * A bare key with no package prefix. Any other extra put under the same key on the same intent
   * replaces this one.
   */
  public static final String EXTRA_PROGRESS = "VALUE";

  // check device
  public static final String ACTION_START_CHECK_DEVICE = MyApplication.PACKAGE_NAME + ".ACTION_START_CHECK_DEVICE";
  public static final String ACTION_STOP_CHECK_DEVICE = MyApplication.PACKAGE_NAME + ".ACTION_STOP_CHECK_DEVICE";

  // device action
  public static final String ACTION_WRITE_SCREEN_SHOW_TYP =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SCREEN_SHOW_TYP";
  public static final String ACTION_WRITE_SPORT_MODE_SHOW_TYPE =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SPORT_MODE_SHOW_TYPE";
  public static final String ACTION_WRITE_SLEEP_MODE_SHOW_TYPE =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SLEEP_MODE_SHOW_TYPE";
  /**
   * The _PLUS actions begin with the full suffix of the plain sport and sleep show-type actions.
   * Exact comparison is needed to tell each pair apart.
   */
  public static final String ACTION_WRITE_SPORT_MODE_SHOW_TYPE_PLUS =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SPORT_MODE_SHOW_TYPE_PLUS";
  public static final String ACTION_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS";
  public static final String ACTION_WRITE_EMERGENCY_CONTACT =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_EMERGENCY_CONTACT";
  public static final String ACTION_WRITE_MSG_CHANGE = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_MSG_CHANGE";
  public static final String ACTION_WRITE_MSG_CALL_CHANGE =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_MSG_CALL_CHANGE";
  public static final String ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE";
  public static final String ACTION_WRITE_CAMERA_MODE = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_CAMERA_MODE";
  public static final String ACTION_WRITE_INCOMING_CALL = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_INCOMING_CALL";
  /**
   * The suffix begins with the ACTION_WRITE_INCOMING_CALL suffix. Prefix matching would confuse
   * the start and stop actions.
   */
  public static final String ACTION_WRITE_INCOMING_CALL_STOP =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_INCOMING_CALL_STOP";
  public static final String ACTION_WRITE_SCREEN_ROLLTITLES_SHOW =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_SCREEN_ROLLTITLES_SHOW";
  public static final String ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP =
      MyApplication.PACKAGE_NAME + ".ACTION_WRITE_INCOMING_MSG_FROM_OTHER_APP";
  public static final String ACTION_WRITE_LIGHT_CHANGE = MyApplication.PACKAGE_NAME + ".ACTION_WRITE_LIGHT_CHANGE";
  public static final String ACTION_START_CHECK_PHONE = MyApplication.PACKAGE_NAME + ".ACTION_START_CHECK_PHONE";
  public static final String ACTION_STOP_CHECK_PHONE = MyApplication.PACKAGE_NAME + ".ACTION_STOP_CHECK_PHONE";
  public static final String ACTION_COMMAND_NOT_SUPPORT_FOR_IO =
      MyApplication.PACKAGE_NAME + ".ACTION_COMMAND_NOT_SUPPORT_FOR_IO";
  public static final String ACTION_DEVICE_NOT_MATCH = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_MATCH";
  public static final String ACTION_DEVICE_NOT_TARGET = MyApplication.PACKAGE_NAME + ".ACTION_DEVICE_NOT_TARGET";
  /**
   * The value keeps the double underscore after ACTION, so a literal typed with a single
   * underscore will not match.
   */
  public static final String ACTION__PAIR_CHENG_BS02 = MyApplication.PACKAGE_NAME + ".ACTION__PAIR_CHENG_BS02";
  public static final String ACTION_SET_CURRENT_USER_BS02 =
      MyApplication.PACKAGE_NAME + ".ACTION_SET_CURRENT_USER_BS02";
  public static final String ACTION_START_PUBLIC_MODE_BS02 =
      MyApplication.PACKAGE_NAME + ".ACTION_START_PUBLIC_MODE_BS02";

  /**
   * The failure codes run from 1 to 6 and none of them is 0, so a default of 0 used when the extra
   * is absent cannot be mistaken for a listed reason.
   */
  public static final int FAIL_REASON_BT_OFF = 1;
  public static final int FAIL_REASON_CONNECTION_BREAK = 2;
  public static final int FAIL_REASON_RECEIVE_DATA_TIMEOUT = 3;
  public static final int FAIL_REASON_RECEIVE_DATA_WRONG = 4;
  public static final int FAIL_REASON_COMMAND_FAIL = 5;
  public static final int FAIL_REASON_NOT_SUPPORT_IO = 6;

  /**
   * A bare literal key with no package prefix. The int codes above are the only reason values this
   * class defines.
   */
  public static final String EXTRA_SYNC_FAIL_REASON = "fail_reason";

  /**
   * Also unprefixed, unlike the action strings, so it shares the extras namespace with every other
   * key placed on the same intent.
   */
  public static final String KEY_DEVICE_TYPE = "dev_type";
}
