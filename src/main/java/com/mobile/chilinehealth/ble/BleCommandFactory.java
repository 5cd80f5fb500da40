/*
 * Builds the byte frames an app sends to a BLE device, each wrapped in a CommandItem that pairs
 * the frame with an int tag naming the request. Every method is static and keeps no state between
 * calls, so builders can be called in any order. Each one except readBleVersion allocates a new
 * array, fills fixed prefix and opcode bytes plus the caller's values cut to single bytes, and
 * returns a new item. Most frames begin with 0x00 or 0x01 and then an opcode byte, while the
 * DEV_CMD_ builders begin with a DEV_CMD_ code and then 0x00; multi-byte values go low byte first
 * wherever they appear. Time frames turn an instant, or the current time, into calendar fields in
 * a named zone before packing them.
 */
package com.mobile.chilinehealth.ble;

import android.util.Log;

import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds no instances or state; callers use the static builders and the constants that the builders
 * write into CommandItem.commandTyte.
 */
public class BleCommandFactory {
    
        /**
         * Used as the log tag by the DEV_CMD_ builders; the RTC builders log under their own tags.
         */
        private static final String TAG = "CommandFactory";
    
        /**
         * The COMMAND_ values are tags stored in commandTyte, not wire bytes:
         * createReadSportDataCount tags 17 but sends opcode 22, so code that reads a tag must not
         * treat it as the opcode.
         */
        public static final int COMMAND_SYNC_ALL = 0;
    
        public static final int COMMAND_READ_DEVICE_INFO = 1;
    
        public static final int COMMAND_READ_PERSIONAL_INFO = 2;
    
        public static final int COMMAND_READ_ALARMS = 3;

        public static final int COMMAND_READ_SPORT_DATA = 4;
    
        public static final int COMMAND_READ_SLEEP_DATA = 5;
    
        public static final int COMMAND_WRITE_PERSIONAL_INFO = 6;
    
        public static final int COMMAND_WRITE_ALARM = 7;
    
        public static final int COMMAND_WRITE_RTC = 8;
    
        public static final int COMMAND_WRITE_GOAL = 9;
    
        public static final int COMMAND_PAIR = 10;
    
        public static final int COMMAND_PAIR_CONFIRM = 11;
    
        public static final int COMMAND_UPDATE_IMAGE = 12;

        public static final int COMMAND_DOWN_LOAD_IMAGE = 13;

        public static final int COMMAND_SENDING_IMAGE = 14;
    
        public static final int COMMAND_UPDATE_BLE_IMAGE = 15;
    
        public static final int COMMAND_READ_BLE_VERSION = 16;
    
        public static final int COMMAND_READ_SPORT_COUNT = 17;
    
        public static final int COMMAND_READ_SLEEP_COUNT = 18;
    
        public static final int COMMAND_READ_USR_INFO = 19;

        /**
         * Has the same value, 19, as COMMAND_READ_USR_INFO, so a switch on commandTyte cannot hold
         * a case for both names.
         */
        public static final int COMMAND_READ_DEVICE_MODE = 19;
    
        public static final int COMMAND_SET_DEVICE_MODE = 20;
    
        /**
         * Has the same value, 20, as COMMAND_SET_DEVICE_MODE, so a frame tagged by either name
         * looks the same to a dispatcher.
         */
        public static final int COMMAND_READ_USR_RCD_NUM = 20;
    
        public static final int COMMAND_READ_USR_RCD = 21;
    
        /**
         * Has the same value, 21, as COMMAND_READ_USR_RCD.
         */
        public static final int COMMAND_READ_OS_BLE_INFO = 21;
    
        public static final int COMMAND_UPDATE_OS_BLE_IMAGE = 22;

        /**
         * Numbered 23, after 22, which is used by both COMMAND_UPDATE_OS_BLE_IMAGE and
         * COMMAND_READ_SN.
         */
        public static final int COMMAND_READ_DEVICE_MODE_BACKGROUND = 23;
    
        /**
         * Has the same value, 22, as COMMAND_UPDATE_OS_BLE_IMAGE.
         */
        public static final int COMMAND_READ_SN = 22;
    
        public static final int COMMAND_READ_UID = 24;
    
        public static final int COMMAND_SET_UID = 25;
    
        public static final int COMMAND_REMOVE_UID = 26;
    
        public static final int COMMAND_REMOVE_UID_FORCE = 27;
    
        public static final int COMMAND_FACTORY_RESET = 28;
    
        public static final int COMMAND_INCOMING_CALL = 29;

        public static final int COMMAND_WRITE_RTC_REAL_TIME = 30;
    
        public static final int COMMAND_WRITE_SCREEN_SHOW_TYPE = 31;
    
        public static final int COMMAND_WRITE_SPORT_MODE_SHOW_TYPE = 32;
    
        public static final int COMMAND_WRITE_SLEEP_MODE_SHOW_TYPE = 33;
    
        public static final int COMMAND_WRITE_EMERGENCT_CONTACT = 34;
    
        public static final int COMMAND_WRITE_EMERGENCT_CONTACT_NAME = 35;
    
        public static final int COMMAND_WRITE_EMERGENCT_CONTACT_PHONE = 36;
    
        public static final int COMMAND_WRITE_INCOMING_CALL_CONTACT = 37;
    
        public static final int COMMAND_WRITE_MSG_CHANGE = 38;
    
        public static final int COMMAND_WRITE_LIGHT_CHANGE = 39;
    
        public static final int COMMAND_PAIR_ALL = 40;
    
        public static final int COMMAND_WRITE_SCREEN_LIGHTUP_SHOW_TYPE = 41;
    
        public static final int COMMAND_WRITE_CAMERA_MODE = 42;
    
        public static final int COMMAND_WRITE_START_CHECK_PHONE = 43;
    
        public static final int COMMAND_WRITE_STOP_CHECK_PHONE = 44;
    
        public static final int COMMAND_WRITE_SCREEN_LIGHTUP_ONOFF = 45;
    
        public static final int COMMAND_WRITE_SCREEN_ROLLTITLES_SHOW = 46;
    
        public static final int COMMAND_WRITE_MSG_FROM_OTHER_APP = 47;
        
        public static final int COMMAND_WRITE_MSG_CALL_CHANGE = 48;
    
        public static final int COMMAND_WRITE_FIND_BLANCE = 49;
    
        public static final int COMMAND_READ_HEART_RATE_DATA = 50;

        public static final int COMMAND_SWITCH_HEART_RATE = 51;

        public static final int COMMAND_READ_TABLE_LAP_DATA = 52;

        public static final int COMMAND_WRITE_SPORT_MODE_SHOW_TYPE_PLUS = 53;
    
        public static final int COMMAND_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS = 54;
    
        public static final int COMMAND_REFAST_UPDATA_OS = 55;
    
        public static final int COMMAND_START_FAST_UPDATA_OS = 56;
    
        public static final int COMMAND_FAST_UPDATE_IMAGE_CHECKSUM = 57;
    
        public static final int COMMAND_FAST_UPDATA_OS = 58;

        /**
         * The DEV_CMD_ codes serve as byte 0 of their frames and also as the commandTyte tag. They
         * run 1 to 15, which overlaps the COMMAND_ tags: DEV_CMD_W_TIME (2) is equal to
         * COMMAND_READ_PERSIONAL_INFO.
         */
        public static final int DEV_CMD_R_SN = 1;

        public static final int DEV_CMD_W_TIME = 2;

        public static final int DEV_CMD_R_LOCALSET = 3;

        public static final int DEV_CMD_W_LOCALSET = 4;

        public static final int DEV_CMD_R_TESTER_SET = 5;

        public static final int DEV_CMD_W_TESTER_SET = 6;

        public static final int DEV_CMD_R_ALL_SYNC_NUM = 7;

        public static final int DEV_CMD_R_TESTER_DATA_NUM = 8;

        public static final int DEV_CMD_R_TESTER_DATA = 9;

        public static final int DEV_CMD_W_TESTER_DATA = 10;

        public static final int DEV_CMD_SYNC_START = 11;

        public static final int DEV_CMD_SYNC_END = 12;

        public static final int DEV_CMD_R_PSKEY = 13;

        public static final int DEV_CMD_W_PSKEY = 14;

        public static final int DEV_CMD_R_ALL = 15;

        public static final int MSG = 0;

        public static final int MISS_CALL = 1;

        public static final int QQ = 2;

        public static final int WEBCHAT = 3;

        public static final int FACEBOOK = 4;

        public static final int LINE = 5;


        /**
         * Pairs a request tag with the exact bytes to send. The fields are public and mutable. A
         * fresh item holds tag 0, which equals COMMAND_SYNC_ALL, and a null frame until a builder
         * fills it.
         */
        public static class CommandItem {
            public int commandTyte = 0;
            public byte command[] = null;
        }
    
        /**
         * Has the same two fields as CommandItem, tag and bytes, and is built nowhere in these
         * builders.
         */
        public static class CommandRSP {
            public int commandTyte = 0;
            public byte command[] = null;
        }
    
        /**
         * Sets only the tag: command stays null, so the item carries no bytes, unlike
         * readBleVersion2, which sends opcode 15.
         */
        public static CommandItem readBleVersion() {
            byte[] command = null;
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_READ_BLE_VERSION;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A fixed three-byte frame: prefix 0x01, opcode 0x0C, then the value 0x37.
         */
        public static CommandItem FastUpdateCheckSum() {
            byte[] command = {0x01,0x0C,0x37};
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_FAST_UPDATE_IMAGE_CHECKSUM;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Byte 0 keeps Java's zero fill, so the frame is {0x00, 0x0F}. It carries the same tag as
         * readBleVersion.
         */
        public static CommandItem readBleVersion2() {
            byte[] command = new byte[2];
            command[1] = 15;
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_READ_BLE_VERSION;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The two-byte read frame {0x00, opcode}. Here the opcode and the tag are both 1, so the
         * constant does double duty; copy this pattern only where the two values agree.
         */
        public static CommandItem createReadDeviceInfo() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = COMMAND_READ_DEVICE_INFO;
            mItem.commandTyte = COMMAND_READ_DEVICE_INFO;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two bytes only, prefix 0x01 and opcode 0x43, with no value byte after the opcode.
         */
        public static CommandItem createWriteFindBlance() {
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_WRITE_FIND_BLANCE;
            byte[] command = {0x01,(byte) (0x43)};
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Sends {0x00, 0x02}; as in createReadDeviceInfo, the tag value also serves as the opcode.
         */
        public static CommandItem createReadPersionalInfo() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = COMMAND_READ_PERSIONAL_INFO;
            mItem.commandTyte = COMMAND_READ_PERSIONAL_INFO;
            mItem.command = command;
            return mItem;
        }
    
    
        /**
         * Sends {0x00, 0x03}, with the tag value also used as the opcode.
         */
        public static CommandItem createReadAlarmInfo() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = COMMAND_READ_ALARMS;
            mItem.commandTyte = COMMAND_READ_ALARMS;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Opcode 22 differs from the tag COMMAND_READ_SPORT_COUNT (17); the reply is matched by
         * the tag, the device reads the opcode.
         */
        public static CommandItem createReadSportDataCount() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = 22;
            mItem.commandTyte = COMMAND_READ_SPORT_COUNT;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Asks for sport data from a start time. The instant is turned into calendar fields in
         * timeZone, and TimeZone.getTimeZone falls back to GMT for an ID it does not know, so a
         * bad ID silently shifts the time. The frame is {0x00, 0x06, year-2000, month, day, hour,
         * minute}, minute resolution, with seconds dropped.
         */
        public static CommandItem createReadSportData(long utcTime, String timeZone) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[7];
            Calendar mCalendar = Calendar.getInstance();
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            mCalendar.setTimeZone(zone);
            mCalendar.setTimeInMillis(utcTime);
        
            // One byte holds the year as an offset from 2000, so years 2000 to 2255 fit. An
            // earlier year gives a negative number whose low byte wraps after the mask.
            int year = mCalendar.get(Calendar.YEAR) - 2000;
            // Calendar.MONTH counts from 0, so adding 1 sends 1 to 12.
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int min = mCalendar.get(Calendar.MINUTE);
            command[0] = 0x00;
            command[1] = 0x06;
            command[2] = (byte) (year & 0xFF);
            command[3] = (byte) (month & 0xFF);
            command[4] = (byte) (day & 0xFF);
            command[5] = (byte) (hour & 0xFF);
            command[6] = (byte) (min & 0xFF);
            mItem.command = command;
            mItem.commandTyte = COMMAND_READ_SPORT_DATA;
            return mItem;
        }
    
        /**
         * Opcode 23, with the tag COMMAND_READ_SLEEP_COUNT (18); it is the sleep twin of
         * createReadSportDataCount.
         */
        public static CommandItem createReadSleepDataCount() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = 23;
            mItem.commandTyte = COMMAND_READ_SLEEP_COUNT;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Same layout and time conversion as createReadSportData, only the opcode changes to 0x07.
         * Builders that need the same fields should keep these two in step.
         */
        public static CommandItem createReadSleepData(long utcTime, String timeZone) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[7];
            Calendar mCalendar = Calendar.getInstance();
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            mCalendar.setTimeZone(zone);
            mCalendar.setTimeInMillis(utcTime);
        
            int year = mCalendar.get(Calendar.YEAR) - 2000;
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int min = mCalendar.get(Calendar.MINUTE);
            command[0] = 0x00;
            command[1] = 0x07;
            command[2] = (byte) (year & 0xFF);
            command[3] = (byte) (month & 0xFF);
            command[4] = (byte) (day & 0xFF);
            command[5] = (byte) (hour & 0xFF);
            command[6] = (byte) (min & 0xFF);
            mItem.commandTyte = COMMAND_READ_SLEEP_DATA;
            mItem.command = command;
            return mItem;
        }
    
    
        /**
         * Three bytes, {0x01, 0x0a, 0x00}; the third byte stays at Java's zero fill.
         */
        public static CommandItem createPairRequest() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x0a;
            mItem.commandTyte = COMMAND_PAIR;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Adds one byte to the plain pair frame: penType's low byte at index 3, so a value of 256
         * or more loses its high bits.
         */
        public static CommandItem createPairRequest2(int penType) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[4];
            command[0] = 0x01;
            command[1] = 0x0a;
            command[2] = 0x00;
            command[3] = (byte) (penType & 0xFF);
            mItem.commandTyte = COMMAND_PAIR;
            mItem.command = command;
            return mItem;
        }
    
    
    
        /**
         * Sends the last four decimal digits of sn, one per byte, thousands digit first: sn = 4721
         * gives 04 07 02 01, and 12345 gives 02 03 04 05 because the ten-thousands digit is
         * dropped. With a negative sn, Java's % gives negative digits, for example -5 becomes
         * 0xFB.
         */
        public static CommandItem createQ2PairRequest(int sn) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[7];
        
            command[0] = 0x01;
            command[1] = 0x0a;
            command[2] = 0x00;
            command[3] = (byte) ((sn / 10 / 10 / 10 % 10) & 0xFF);
            command[4] = (byte) ((sn / 10 / 10 % 10) & 0xFF);
            command[5] = (byte) ((sn / 10 % 10) & 0xFF);
            command[6] = (byte) ((sn % 10) & 0xFF);
        
            mItem.commandTyte = COMMAND_PAIR;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Same opcode as the pair request, with 0x01 in byte 2 where the request has 0x00.
         */
        public static CommandItem createPairConfirm() {
            CommandItem mItem = new CommandItem();
            byte[] command = {0x01, 0x0a, 0x01};
            mItem.commandTyte = COMMAND_PAIR_CONFIRM;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Its bytes are the same as createPairConfirm's, {0x01, 0x0a, 0x01}; only the tag
         * COMMAND_FACTORY_RESET tells them apart on this side.
         */
        public static CommandItem createFactoryReset() {
            CommandItem mItem = new CommandItem();
            byte[] command = {0x01, 0x0a, 0x01};
            mItem.commandTyte = COMMAND_FACTORY_RESET;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * An 11-byte write with opcode 0x02. Height is scaled by ten and sent with weight and age
         * as 16-bit values, low byte first. Gender is one byte, and hour and minute follow as
         * single bytes.
         */
        public static CommandItem createSetPersionalInfo(int height, int weight, int age, int gender, int hour, int minute) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[11];
            // Multiplies by ten before packing: height 175 becomes 1750 = 0x06D6, sent as D6 06.
            // An input above 6553 no longer fits the two bytes.
            int height_temp = height * 10;
        
            command[0] = 0x01;
            command[1] = 0x02;
            command[2] = (byte) (height_temp & 0xFF);
            command[3] = (byte) ((height_temp >> 8) & 0xFF);
            command[4] = (byte) (weight & 0xFF);
            command[5] = (byte) ((weight >> 8) & 0xFF);
            command[6] = (byte) (age & 0xFF);
            command[7] = (byte) ((age >> 8) & 0xFF);
            command[8] = (byte) (gender & 0xFF);
            // Sends hour plus 12, not the raw hour: hour 10 goes out as 22. Any change here
            // changes what the device receives.
            command[9] = (byte) ((hour + 12) & 0xFF);
            command[10] = (byte) (minute & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_PERSIONAL_INFO;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Packs the goal as a 32-bit value, low byte first after {0x01, 0x09}: a goal of 10000 =
         * 0x2710 goes out as 10 27 00 00.
         */
        public static CommandItem createSetGoal(int goal) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[6];
        
            command[0] = 0x01;
            command[1] = 0x09;
            command[2] = (byte) (goal & 0xFF);
            command[3] = (byte) ((goal >> 8) & 0xFF);
            command[4] = (byte) ((goal >> 16) & 0xFF);
            command[5] = (byte) ((goal >> 24) & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_GOAL;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A one-value write: {0x01, 0x24, low byte of bflag}. The builders below that take a
         * single flag follow this three-byte pattern with their own opcodes.
         */
        public static CommandItem createSetScreenShowType(int bflag) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x24;
            command[2] = (byte) (bflag & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_SCREEN_SHOW_TYPE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The same three-byte pattern as createSetScreenShowType, with opcode 0x2F.
         */
        public static CommandItem createSetScreenRollTitlesShowType(int bflag) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x2F;
            command[2] = (byte) (bflag & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_SCREEN_ROLLTITLES_SHOW;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Frame of {0x01, 0x23, 0x00 for sport, count, entries}, fixed at 11 bytes. This leaves
         * room for at most 7 entries; an eighth makes the copy throw
         * ArrayIndexOutOfBoundsException. Unused slots stay zero: three entries fill bytes 4 to 6
         * and leave 7 to 10 at 0.
         */
        public static CommandItem createSetSportModeShowType(byte[] sportType) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[11];
            command[0] = 0x01;
            command[1] = 0x23;
            command[2] = 0x00;
            // The count byte is the array length cut to 8 bits; the 7-entry limit keeps it exact.
            command[3] = (byte) (sportType.length & 0xFF);
            int index = 4;
            for (int i = 0; i < sportType.length; i++) {
                command[index++] = sportType[i];
            }
            while (index < command.length) {
                command[index++] = (byte) 0x00;
            }
            mItem.commandTyte = COMMAND_WRITE_SPORT_MODE_SHOW_TYPE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Like createSetSportModeShowType but with opcode 0x47. It has no padding loop, yet the
         * tail is still zero because new Java arrays start zeroed, and the 7-entry limit still
         * applies.
         */
        public static CommandItem createSetSportModeShowTypePlus(byte[] sportType) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[11];
            command[0] = 0x01;
            command[1] = 0x47;
            command[2] = 0x00;
            command[3] = (byte) (sportType.length & 0xFF);
            int index = 4;
            for (int i = 0; i < sportType.length; i++) {
                command[index++] = sportType[i];
            }
            mItem.commandTyte = COMMAND_WRITE_SPORT_MODE_SHOW_TYPE_PLUS;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Shares opcode 0x23 with the sport builder; byte 2 set to 0x01 instead of 0x00 is what
         * selects sleep. The same 7-entry limit holds.
         */
        public static CommandItem createSetSleepModeShowType(byte[] sleepType) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[11];
            command[0] = 0x01;
            command[1] = 0x23;
            command[2] = 0x01;
            command[3] = (byte) (sleepType.length & 0xFF);
            int index = 4;
            for (int i = 0; i < sleepType.length; i++) {
                command[index++] = sleepType[i];
            }
            while (index < command.length) {
                command[index++] = (byte) 0x00;
            }
            mItem.commandTyte = COMMAND_WRITE_SLEEP_MODE_SHOW_TYPE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The sleep version of the 0x47 frame: selector 0x01, count, then up to 7 entries with the
         * rest zero.
         */
        public static CommandItem createSetSleepModeShowTypePlus(byte[] sleepType) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[11];
            command[0] = 0x01;
            command[1] = 0x47;
            command[2] = 0x01;
            command[3] = (byte) (sleepType.length & 0xFF);
            int index = 4;
            for (int i = 0; i < sleepType.length; i++) {
                command[index++] = sleepType[i];
            }
            while (index < command.length) {
                command[index++] = (byte) 0x00;
            }
            mItem.commandTyte = COMMAND_WRITE_SLEEP_MODE_SHOW_TYPE_PLUS;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A three-byte write with opcode 0x2D and the flag's low byte.
         */
        public static CommandItem createSetScreenLightupOnOff(int bFlag) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x2D;
            command[2] = (byte) (bFlag & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_SCREEN_LIGHTUP_ONOFF;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A three-byte write with opcode 0x2B and the type's low byte.
         */
        public static CommandItem createSetScreenLightupShowType(int type) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x2B;
            command[2] = (byte) (type & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_SCREEN_LIGHTUP_SHOW_TYPE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The frame grows with the input: three header bytes, then every phone byte. An 11-byte
         * number gives 14 bytes. The length byte keeps only the low 8 bits, so an input of 256
         * bytes or more makes the count wrong even though every byte is copied.
         */
        public static CommandItem createSetEmergencyContactPhone(byte[] phoneNumber) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[phoneNumber.length + 3];
            command[0] = 0x01;
            command[1] = 0x27;
            command[2] = (byte) (phoneNumber.length & 0xFF);
            int index = 3;
            for (int i = 0; i < phoneNumber.length; i++) {
                command[index++] = phoneNumber[i];
            }
            mItem.commandTyte = COMMAND_WRITE_EMERGENCT_CONTACT_PHONE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Uses opcode 0x26, the same as createSetNotificationChange, but tags the item
         * COMMAND_WRITE_MSG_CALL_CHANGE (48), not COMMAND_WRITE_MSG_CHANGE. Reply handling keyed
         * on the tag therefore treats the two differently.
         */
        public static CommandItem createSetMsgChange(int msgFlag) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x26;
            command[2] = (byte) (msgFlag & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_MSG_CALL_CHANGE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A 15-byte frame: {0x01, 0x26, pair count} and then up to 12 payload bytes. The count is
         * length / 2, so 6 bytes give count 3 and leave bytes 9 to 14 zero. An odd length rounds
         * the count down but still copies the last byte, and more than 12 bytes throws on the
         * copy.
         */
        public static CommandItem createSetNotificationChange(byte[] weekBytes) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[15];
            command[0] = 0x01;
            command[1] = 0x26;
            command[2] = (byte) ((weekBytes.length / 2) & 0xFF);
            int index = 3;
            for (int i = 0; i < weekBytes.length; i++) {
                command[index++] = weekBytes[i];
            }
            while (index < command.length) {
                command[index++] = (byte) 0x00;
            }
            mItem.commandTyte = COMMAND_WRITE_MSG_CHANGE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A three-byte write with opcode 0x29.
         */
        public static CommandItem createSetLightChange(int bFlag) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x29;
            command[2] = (byte) (bFlag & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_LIGHT_CHANGE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A three-byte write with opcode 0x2A and the low byte of infrared.
         */
        public static CommandItem createSetCameraMode(int infrared) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x2A;
            command[2] = (byte) (infrared & 0xFF);
            mItem.commandTyte = COMMAND_WRITE_CAMERA_MODE;
            mItem.command = command;
            return mItem;
        }
    
    
        /**
         * The start and stop builders share opcode 0x25; only byte 2 differs, 0x01 here and 0x00
         * in createSetStopCheckLostPhone.
         */
        public static CommandItem createSetStartCheckLostPhone() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x25;
            command[2] = 0x01;
            mItem.commandTyte = COMMAND_WRITE_START_CHECK_PHONE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The same as the start frame but with 0x00 in byte 2 and its own tag.
         */
        public static CommandItem createSetStopCheckLostPhone() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x25;
            command[2] = 0x00;
            mItem.commandTyte = COMMAND_WRITE_STOP_CHECK_PHONE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * An 11-byte write after the 0x01 prefix. Byte 1 is the caller's alarmType, not a fixed
         * opcode, so the caller decides which opcode goes out. Each of the ten arguments keeps
         * only its low byte, in parameter order.
         */
        public static CommandItem createSetAlarm(int alarmType, int alarmId, int option,
                                                 int state, int hour1, int minutes1, int hour2,
                                                 int minutes2, int interval, int repeat) {
        
            byte[] command = new byte[11];
        
            command[0] = 0x01;
            command[1] = (byte) (alarmType & 0xFF);
            command[2] = (byte) (alarmId & 0xFF);
            command[3] = (byte) (option & 0xFF);
            command[4] = (byte) (state & 0xFF);
            command[5] = (byte) (hour1 & 0xFF);
            command[6] = (byte) (minutes1 & 0xFF);
            command[7] = (byte) (hour2 & 0xFF);
            command[8] = (byte) (minutes2 & 0xFF);
            command[9] = (byte) (interval & 0xFF);
            command[10] = (byte) (repeat & 0xFF);
        
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_WRITE_ALARM;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Sets the device clock to the given instant in timeZone, to the minute: {0x01, 0x08,
         * year-2000, month, day, hour, minute}. An unknown zone ID falls back to GMT.
         */
        public static CommandItem createSetRtc(long utc, String timeZone) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[7];
            Calendar mCalendar = Calendar.getInstance();
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            mCalendar.setTimeZone(zone);
            mCalendar.setTimeInMillis(utc);
            command[0] = 0x01;
            command[1] = 0x08;
            command[2] = (byte) ((mCalendar.get(Calendar.YEAR) - 2000) & 0xFF);
            command[3] = (byte) ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF);
            command[4] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF);
            command[5] = (byte) ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF);
            command[6] = (byte) ((mCalendar.get(Calendar.MINUTE)) & 0xFF);
        
            mItem.commandTyte = COMMAND_WRITE_RTC;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Like createSetRtc but with no instant argument. Calendar.getInstance supplies the
         * current time, shown in timeZone, and the item is tagged COMMAND_WRITE_RTC_REAL_TIME.
         */
        public static CommandItem createSetRtcRealTime(String timeZone) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[7];
            Calendar mCalendar = Calendar.getInstance();
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            mCalendar.setTimeZone(zone);
        
            command[0] = 0x01;
            command[1] = 0x08;
            command[2] = (byte) ((mCalendar.get(Calendar.YEAR) - 2000) & 0xFF);
            command[3] = (byte) ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF);
            command[4] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF);
            command[5] = (byte) ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF);
            command[6] = (byte) ((mCalendar.get(Calendar.MINUTE)) & 0xFF);
        
            mItem.commandTyte = COMMAND_WRITE_RTC_REAL_TIME;
            mItem.command = command;
        
            // Logs the instant that was packed, so the log line matches what was sent up to the
            // dropped seconds.
            LogUtils.logDebug("***set rtc time=" + Utils.getDateFormat4(mCalendar.getTimeInMillis()));
            return mItem;
        }
    
        /**
         * Two-byte read {0x00, 0x20}; createSetDeviceMode writes the same opcode with the 0x01
         * prefix.
         */
        public static CommandItem createReadDeviceMode() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = 0x20;
            mItem.commandTyte = COMMAND_READ_DEVICE_MODE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Sends {0x01, 0x20, mode low byte}, tagged with 20, which COMMAND_READ_USR_RCD_NUM also
         * uses.
         */
        public static CommandItem createSetDeviceMode(int mode) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x20;
            command[2] = (byte) (mode & 0xFF);
            mItem.commandTyte = COMMAND_SET_DEVICE_MODE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Read opcode 14 (0x0E), which createSetUid and createRemoveUid write to.
         */
        public static CommandItem createReadUid() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = 14;
            mItem.commandTyte = COMMAND_READ_UID;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Writes the 64-bit id as eight bytes, low byte first: 0x0102 gives 02 01 00 00 00 00 00
         * 00. The >> on a long is a signed shift, but the 0xFF mask keeps every byte right even
         * for negative ids.
         */
        public static CommandItem createSetUid(long uuid) {
            // uid bytes, least significant first
            byte[] mac = new byte[]{
                (byte) (uuid & 0XFF),
                (byte) ((uuid >> 8) & 0XFF),
                (byte) ((uuid >> 16) & 0XFF),
                (byte) ((uuid >> 24) & 0XFF),
                (byte) ((uuid >> 32) & 0XFF),
                (byte) ((uuid >> 40) & 0XFF),
                (byte) ((uuid >> 48) & 0XFF),
                (byte) ((uuid >> 56) & 0XFF)
            };
        
            // Two header bytes plus the eight id bytes make exactly 10, so the copy loop fills the
            // array to the end.
            byte data[] = new byte[10];
            int index = 0;
        
            data[index++] = 0x01;
            data[index++] = 0x0E;
            for (int i = 0; i < mac.length; i++) {
                data[index++] = mac[i];
            }
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_SET_UID;
            mItem.command = data;
            return mItem;
        }
    
        /**
         * Uses the set-UID layout, {0x01, 0x0e}, with all eight value bytes written as zero, and a
         * tag of its own.
         */
        public static CommandItem createRemoveUid() {
            byte[] command = new byte[10];
            command[0] = 0x01;
            command[1] = 0x0e;
            command[2] = 0;
            command[3] = 0;
            command[4] = 0;
            command[5] = 0;
            command[6] = 0;
            command[7] = 0;
            command[8] = 0;
            command[9] = 0;
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_REMOVE_UID;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Four bytes: opcode 0x21, a fixed 0 in byte 2, then the low byte of hasWarning.
         */
        public static CommandItem createIncomingCallWarning(int hasWarning) {
            byte[] command = new byte[4];
            command[0] = 0x01;
            command[1] = 0x21;
            command[2] = (byte) (0 & 0xFF);
            command[3] = (byte) (hasWarning & 0xFF);
            CommandItem mItem = new CommandItem();
            mItem.commandTyte = COMMAND_INCOMING_CALL;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A DEV_CMD_W_TIME frame in 20 bytes. Year-2000, month, day, hour, minute and second each
         * go out as a 16-bit value whose high byte is fixed at 0, so 14 bytes are written and
         * bytes 14 to 19 stay zero. Unlike createSetRtc it keeps the seconds.
         */
        public static CommandItem createSetRtc_1(long utc, String timeZone) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[20];
            Calendar mCalendar = Calendar.getInstance();
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            mCalendar.setTimeZone(zone);
            mCalendar.setTimeInMillis(utc);
        
            int i = 0;
            command[i++] = 0x02;
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.YEAR) - 2000) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.MINUTE)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.SECOND)) & 0xFF);
            command[i++] = 0x00;
        
            // Logs each field after the same conversion and mask, so the log shows the numbers
            // packed into the frame.
            Log.i("createSetRtc_1", "  year:" + ((mCalendar.get(Calendar.YEAR) - 2000) & 0xFF) + ", Month "
            + ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF) + ", Day " + ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF)
                + ", hour " + ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF) + ", minute " + ((mCalendar.get(Calendar.MINUTE)) & 0xFF)
                + ", SECOND " + ((mCalendar.get(Calendar.SECOND)) & 0xFF));
        
            // The tag is the DEV_CMD code 2, which equals COMMAND_READ_PERSIONAL_INFO, so handlers
            // must know which family sent the frame.
            mItem.commandTyte = DEV_CMD_W_TIME;
            mItem.command = command;
            return mItem;
        }
    
    
    
        /**
         * Copies the first four bytes of Loc after {DEV_CMD_W_LOCALSET, 0}. Loc needs at least
         * four bytes or the copy throws ArrayIndexOutOfBoundsException; bytes past four are
         * ignored.
         */
        public static CommandItem CreateSetLocal(byte[] Loc)
        {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[6];
        
            int i=0;
            command[i++] = DEV_CMD_W_LOCALSET;
            command[i++] = 0;
            command[i++] = Loc[0];
            command[i++] = Loc[1];
            command[i++] = Loc[2];
            command[i++] = Loc[3];
        
            // Passes the whole frame to Util.SaveBuf2Log for the log line; the DEV_CMD_ builders
            // below do the same.
            Log.i(TAG,"CreateSetLocal"+ Util.SaveBuf2Log(command, command.length, 16));
            mItem.commandTyte = DEV_CMD_W_LOCALSET;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The user id goes out as 16 bits, low byte first: 300 = 0x012C gives 2C 01. Ids above
         * 65535 lose their high bits.
         */
        public static CommandItem CreateReadTesterInfo(int nUsrID)
        {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[4];
        
            int i=0;
            command[i++] = DEV_CMD_R_TESTER_SET;
            command[i++] = 0;
            command[i++] = (byte) (nUsrID & 0xFF);
            command[i++] = (byte) ((nUsrID >> 8) & 0xFF);
        
            Log.i(TAG,"CreateReadTesterInfo"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_R_TESTER_SET;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The minimal DEV_CMD frame: the code and a zero byte with no value. The sync-count and
         * sync start and end builders use the same shape.
         */
        public static CommandItem CreateReadSN()
        {
        
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
        
            int i=0;
            command[i++] = DEV_CMD_R_SN;
            command[i++] = 0;
        
            Log.i(TAG,"CreateReadSN"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_R_SN;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * The same layout as CreateReadTesterInfo, a 16-bit user id after the code, but with
         * DEV_CMD_R_TESTER_DATA_NUM.
         */
        public static CommandItem CreateReadTesterRcdNum(int nUsrID)
        {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[4];
        
            int i=0;
            command[i++] = DEV_CMD_R_TESTER_DATA_NUM;
            command[i++] = 0;
            command[i++] = (byte) (nUsrID & 0xFF);
            command[i++] = (byte) ((nUsrID >> 8) & 0xFF);
        
            Log.i(TAG,"CreateReadTesterRcdNum"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_R_TESTER_DATA_NUM;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two 16-bit values, each low byte first, after {DEV_CMD_R_TESTER_DATA, 0}: user id then
         * record index. Index 258 = 0x0102 goes out as 02 01.
         */
        public static CommandItem CreateReadTesterRcd(int nUsrID,int nRcdIdx)
        {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[6];
        
            int i=0;
            command[i++] = DEV_CMD_R_TESTER_DATA;
            command[i++] = 0;
            command[i++] = (byte) (nUsrID & 0xFF);
            command[i++] = (byte) ((nUsrID >> 8) & 0xFF);
            command[i++] = (byte) (nRcdIdx & 0xFF);
            command[i++] = (byte) ((nRcdIdx >> 8) & 0xFF);
        
            Log.i(TAG,"CreateReadTesterRcd"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_R_TESTER_DATA;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two bytes, {DEV_CMD_R_ALL_SYNC_NUM, 0}.
         */
        public static CommandItem CreateReadAllSyncNum()
        {
        
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
        
            int i=0;
            command[i++] = DEV_CMD_R_ALL_SYNC_NUM;
            command[i++] = 0;
        
            Log.i(TAG,"CreateReadAllSyncNum"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_R_ALL_SYNC_NUM;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two bytes, {DEV_CMD_SYNC_END, 0}; CreateSyncStart builds its counterpart.
         */
        public static CommandItem CreateSyncEnd()
        {
        
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
        
            int i=0;
            command[i++] = DEV_CMD_SYNC_END;
            command[i++] = 0;
        
            Log.i(TAG,"CreateSyncEnd"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_SYNC_END;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two bytes, {DEV_CMD_SYNC_START, 0}.
         */
        public static CommandItem CreateSyncStart()
        {
        
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
        
            int i=0;
            command[i++] = DEV_CMD_SYNC_START;
            command[i++] = 0;
        
            Log.i(TAG,"CreateSyncStart"+ Util.SaveBuf2Log(command, command.length, 16));
        
            mItem.commandTyte = DEV_CMD_SYNC_START;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Makes exactly the same 20 bytes and tag as createSetRtc_1; only the log tag differs. A
         * layout change meant for both must be made in both.
         */
        public static CommandItem createSetRtcCheng(long utc, String timeZone) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[20];
            Calendar mCalendar = Calendar.getInstance();
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            mCalendar.setTimeZone(zone);
            mCalendar.setTimeInMillis(utc);
        
            int i = 0;
            command[i++] = 0x02;
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.YEAR) - 2000) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.MINUTE)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.SECOND)) & 0xFF);
            command[i++] = 0x00;
        
            Log.i("createSetRtc", "  year:" + ((mCalendar.get(Calendar.YEAR) - 2000) & 0xFF) + ", Month "
            + ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF) + ", Day " + ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF)
                + ", hour " + ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF) + ", minute " + ((mCalendar.get(Calendar.MINUTE)) & 0xFF)
                + ", SECOND " + ((mCalendar.get(Calendar.SECOND)) & 0xFF));
        
            mItem.commandTyte = DEV_CMD_W_TIME;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A 28-byte DEV_CMD_W_TESTER_SET frame. The caller's user fields come first, then fields
         * taken from the device clock in the default zone, since no zone is passed. The user's
         * year and height take two bytes each, low byte first; month, day and sex take a byte and
         * a zero. The user index keeps only its low byte.
         */
        public static CommandItem createSetChengUserInfo(int mYear, int mMonth, int mDay, int mSex, int mHeight, int index) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[28];
            Calendar mCalendar = Calendar.getInstance();
        
            int i = 0;
            command[i++] = DEV_CMD_W_TESTER_SET;
            command[i++] = 0x00;
            command[i++] = (byte) (index & 0xFF); //User
            command[i++] = 0x00;
            // mYear is sent whole, not as an offset: 0x07D0 goes out as D0 07.
            command[i++] = (byte) (mYear & 0xFF);
            command[i++] = (byte) ((mYear >> 8) & 0xFF);
            command[i++] = (byte) (mMonth & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) (mDay & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) (mSex & 0xFF);
            command[i++] = 0x00;
            command[i++] = (byte) (mHeight & 0xFF);
            command[i++] = (byte) ((mHeight >> 8) & 0xFF);
            command[i++] = 0x00;
            command[i++] = 0x00;
            // The current day of the month is written here and again at byte 20; bytes 14, 15, 17,
            // 18 and 19 stay zero.
            command[i++] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF);
            command[i++] = 0x00;
            command[i++] = 0x00;
            command[i++] = 0x00;
            command[i++] = (byte) ((mCalendar.get(Calendar.DAY_OF_MONTH)) & 0xFF);
            // Month goes out as 1 to 12, like every other frame in this class, which adds 1 to
            // Calendar.MONTH. The year below is the full value, not year minus 2000.
            command[i++] = (byte) ((mCalendar.get(Calendar.MONTH) + 1) & 0xFF);
            command[i++] = (byte) ((mCalendar.get(Calendar.YEAR)) & 0xFF);
            command[i++] = (byte) ((mCalendar.get(Calendar.YEAR) >> 8) & 0xFF);
            // The clock time follows the year in reverse order, second, minute then hour, which is
            // the opposite of the order the other builders use.
            command[i++] = (byte) ((mCalendar.get(Calendar.SECOND)) & 0xFF);
            command[i++] = (byte) ((mCalendar.get(Calendar.MINUTE)) & 0xFF);
            command[i++] = (byte) ((mCalendar.get(Calendar.HOUR_OF_DAY)) & 0xFF);
            // The last padding byte brings the count to 28, which fills the array exactly; adding
            // a field means growing the array.
            command[i++] = 0x00;
        
            mItem.commandTyte = DEV_CMD_W_TESTER_SET;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two-byte read frame {0x00, 0x09}.
         */
        public static CommandItem createReadHeartRateData() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = 9;
            mItem.commandTyte = COMMAND_READ_HEART_RATE_DATA;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * A three-byte write with opcode 0x46 and the low byte of the flag argument.
         */
        public static CommandItem createSwitchHeartRate(int  infrared) {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[3];
            command[0] = 0x01;
            command[1] = 0x46;
            command[2] = (byte) (infrared & 0xFF);
            mItem.commandTyte = COMMAND_SWITCH_HEART_RATE;
            mItem.command = command;
            return mItem;
        }
    
        /**
         * Two-byte read frame {0x00, 0x11}; opcode 17 equals the tag COMMAND_READ_SPORT_COUNT, but
         * the item is tagged COMMAND_READ_TABLE_LAP_DATA.
         */
        public static CommandItem createReadTableLapData() {
            CommandItem mItem = new CommandItem();
            byte[] command = new byte[2];
            command[1] = 17;
            mItem.commandTyte = COMMAND_READ_TABLE_LAP_DATA;
            mItem.command = command;
            return mItem;
        }
    }
