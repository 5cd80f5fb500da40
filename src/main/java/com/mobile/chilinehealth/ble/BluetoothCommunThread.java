/*
 * Drives one Bluetooth sync session with a BS01 body scale over an already connected socket,
 * framing each outgoing command and unframing each reply. The run loop is a state machine keyed on
 * the reply's command id: the serial-number reply triggers a server lookup that assigns this
 * account a scale slot, then per-slot record counts and records for slots 1 to 6 are pulled one
 * request at a time. Collected records are matched to account ids from the server and saved.
 * Outcomes are reported as broadcasts and handler messages. Every ending path goes through
 * closedStream, whose flag decides whether the reader's exit counts as a dropped connection.
 */
package com.mobile.chilinehealth.ble;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.bs01.BS01Business;
import com.mobile.chilinehealth.ble.bs02.ChengDataItem;
import com.mobile.chilinehealth.bt.BtService;
import com.mobile.chilinehealth.database.model.ChengUserInfoItem;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.GetBondedUserPost;
import com.mobile.chilinehealth.http.model.GetBondedUserReturn;
import com.mobile.chilinehealth.model.BondedUserInfo;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BluetoothCommunThread extends Thread {
    private final String TAG = "LWS";
    /**
     * Cleared only when run() returns, so other code can poll whether the reader is still alive.
     */
    public volatile boolean isRun = true;
	private BluetoothSocket mSocket;
	private InputStream inStream = null;
	private OutputStream outStream = null;
	private Handler serviceHandler;
	private String macAddress;
	private Context mContext;
	/**
	 * Slot and body data for the current account, set only by getUserIndexFromServer when a free
	 * slot is found; stays null otherwise.
	 */
	private ChengUserInfoItem chengInfo;
    /**
     * Records collected during one sync pass; a fresh list is created on each sync-start reply and
     * cleared when run() exits.
     */
    private List<ChengDataItem> mDataItemList;
    // 手动关闭连接标志
    private boolean isManualCloseConnection = false;
	/**
	 * Takes the socket's streams up front; if either call throws, the socket is closed, the
	 * service is told the connect failed and the sync is ended, but the thread object is still
	 * built.
	 */
	public BluetoothCommunThread(Context context, Handler handler, BluetoothSocket tmpSocket, String addr) throws IOException {
        mContext = context;
        macAddress = addr;
		mSocket = tmpSocket;
        // Static context handed to BS01Business for its own use.
        BS01Business.mContext1 = context;

		this.serviceHandler = handler;
		try {
			this.outStream = tmpSocket.getOutputStream();
			this.inStream = tmpSocket.getInputStream();
			LogUtils.logDebug(TAG, "this.outStream " + this.outStream + ", this.inStream " + this.inStream);
		} catch (Exception e) {
			try {
                tmpSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
			serviceHandler.obtainMessage(BtService.MSG_BT_CONNECT_FAIL).sendToTarget();
			e.printStackTrace();
            // 同步结束
            callSyncEnd();
		}
	}

    /**
     * Common end of every sync path: broadcasts the sync-end action with command 2000 and then
     * closes streams and socket, which also ends the blocking read in run().
     */
    private void callSyncEnd() {
        // 同步结束
        Intent syncEndIntent = new Intent(SyncBackground.ACTION_SYNC_END);
        syncEndIntent.putExtra("command", 2000);
        mContext.sendBroadcast(syncEndIntent);

        closedStream();
    }

	@Override
	public void run() {
        // Serial number from the 0x01 reply, kept so the 0x06 finish broadcast can carry it.
        String sn = null;
		int iReadLen = 0;
		// Each read of up to 1024 bytes is handled as one whole frame; a frame split over two
		// reads fails the checks below.
		byte[] RPBuf = new byte[1024];
		try {
			// totalCount and progress drive the progress percentage; curUserIndex walks scale
			// slots 1..6 and curUserDataIndex walks records 1..curUserDataCount inside a slot.
			int totalCount = 0;
			int progress = 0;

            int curUserIndex = 0;
            int curUserDataCount = 0;
            int curUserDataIndex = 0;
            boolean syncStart = false;
			while ((iReadLen = this.inStream.read(RPBuf)) != -1) {

                Log.d(TAG, "iReadLen :" + iReadLen);
				LogUtils.logDebug(TAG, "Read data inStream " + this.inStream + Util.SaveBuf2Log(RPBuf, iReadLen, 16));
				// Needs a valid-looking frame of at least 8 bytes: two flag bytes, two length
				// bytes, a two-byte command and the two-byte checksum.
				if (BS01Business.checkValid(RPBuf) && iReadLen >= 8) {

					byte[] PBuf = new byte[iReadLen];
					System.arraycopy(RPBuf, 0, PBuf, 0, iReadLen);
                    // Unframe into the logical payload; null means a bad flag, length or checksum,
                    // and such a read is silently skipped.
                    byte[] LBuf = BTTransDatP2L(PBuf);

					if (LBuf != null && LBuf.length >= 2) {
                        // The first two payload bytes form the command id; any further bytes are
                        // that command's data.
                        int commandId = BS01Business.convertCommandID(LBuf[0], LBuf[1]);
                        if (commandId == 0x0B) {
                            // 开始同步，从第一个用户开始获取数据条数
                            if (!syncStart) {
                                syncStart = true;
                                curUserIndex = 1;
                                mDataItemList = new ArrayList<>();
                                WriteDat2Stream(BS01Business.getUserDataCountCommand(curUserIndex));
                            }
                        } else if (commandId == 0x01) {
                            // 获取电子称SN返回
                            StringBuilder sb = new StringBuilder();
                            // The SN is "HM" followed by each payload byte after the id as a char,
                            // e.g. data bytes 'A','B' give "HMAB"; with no data bytes the SN is
                            // the empty string.
                            if (LBuf.length > 2) {
                                sb.append("HM");
                                for (int i = 2; i < LBuf.length; i++) {
                                    sb.append((char)LBuf[i]);
                                }
                            }
                            sn = sb.toString();
                            Log.d(TAG, "Read SN:" + sn);
                            // A zero result always comes after getUserIndexFromServer has itself
                            // ended the sync (failure, already bonded or no free slot), so
                            // breaking here reports nothing twice.
                            int result = getUserIndexFromServer();
                            // 未分配到用户序号
                            if (result == 0) {
                                break;
                            }
                            if (chengInfo == null) {
                                syncFail();
                                break;
                            }
                            // 发送用户信息到称
                            WriteDat2Stream(BS01Business.setUserInfoToBalance(chengInfo));
                        } else if (commandId == 0x07) {
                            if (LBuf.length < 4) {
                                // 异常结束
                                callSyncEnd();
                                continue;
                            }
                            // 获取总的进度
                            totalCount = BS01Business.byte2Int(LBuf[2], LBuf[3]);
                            if (totalCount > 0) {
                                // 发送同步命令
                                WriteDat2Stream(BS01Business.getSyncStartCommand());
                            } else {
                                // No records at all: the UI is refreshed and the session ends
                                // without starting a sync.
                                Intent syncSuccess = new Intent("refresh_ui");
                                syncSuccess.putExtra("result", false);
                                mContext.sendBroadcast(syncSuccess);
                                // 同步结束
                                callSyncEnd();
                            }
                        } else if (commandId == 0x08) {
                            if (LBuf.length >= 4) {
                                // Record count for the current slot; zero moves on to the next
                                // slot, and after slot 6 the end-of-sync command is sent instead.
                                curUserDataCount = BS01Business.byte2Int(LBuf[2], LBuf[3]);
                                Log.d(TAG, "User:" + curUserIndex + ", curUserDataCount:" + curUserDataCount);
                                if (curUserDataCount > 0) {
                                    curUserDataIndex = 1;
                                    WriteDat2Stream(BS01Business.getUserDataCommand(curUserIndex, curUserDataIndex));
                                } else {
                                    if (curUserIndex < 6) {
                                        curUserIndex++;
                                        WriteDat2Stream(BS01Business.getUserDataCountCommand(curUserIndex));
                                    } else {
                                        WriteDat2Stream(BS01Business.getSyncEndCommand());
                                    }
                                }
                            } else {
                                // 异常结束
                                callSyncEnd();
                            }
                        } else if (commandId == 0x09) {
                            Log.d(TAG, "BS01 User:" + curUserIndex + ", curUserDataCount:"
                                    + curUserDataCount + " Get Data:" + debugBytes2String(LBuf));
                            // 成功读取进度数据
                            progress++;
                            Log.d(TAG, "BluetoothCommunThread:读取进度数据progress值:"+progress+"totalCount:" + totalCount + "progress/totalCount*100:"+progress*100/totalCount);
                            Intent syncProgress = new Intent(SyncBackground.ACTION_SYNC_PROGRESS);
                            // Percentage of all records fetched so far, e.g. 5 of 20 records gives
                            // 5*100/20 = 25.
                            syncProgress.putExtra("VALUE", progress*100/totalCount);
                            mContext.sendBroadcast(syncProgress);

                            ChengDataItem item = BS01Business.handleReadDataFromBS01(LBuf, curUserIndex);
                            if (item != null) {
                                // Records the business layer reports as already stored are
                                // dropped, so repeat syncs do not save them again.
                                if (!BS01Business.existData(item)) {
                                    mDataItemList.add(item);
                                }
                            }
                            // Ask for the next record in this slot, else move to the next slot's
                            // count, else after slot 6 ask the scale to end the sync.
                            if (curUserDataIndex < curUserDataCount) {
                                curUserDataIndex++;
                                WriteDat2Stream(BS01Business.getUserDataCommand(curUserIndex, curUserDataIndex));
                            } else {
                                if (curUserIndex < 6) {
                                    curUserIndex++;
                                    WriteDat2Stream(BS01Business.getUserDataCountCommand(curUserIndex));
                                } else {
                                    WriteDat2Stream(BS01Business.getSyncEndCommand());
                                }
                            }
                        } else if (commandId == 0x0C) {
                            // Clearing syncStart lets a later 0x0B start a new pass; the collected
                            // records are then matched to accounts and saved.
                            syncStart = false;
                            // 将缓存的Data进行处理
                            getBalanceUsers();
                        } else if (commandId == 0x06) {
                            Intent syncSuccess = new Intent("bs01.ACTION_DAT_SYNC_FINISHED");
                            syncSuccess.putExtra("serialNumber", sn);
                            syncSuccess.putExtra("macAddress", macAddress);
                            // Slot 0 is sent when no slot was assigned in this session.
                            syncSuccess.putExtra("userIndex", chengInfo == null ? 0 : chengInfo.index);
                            mContext.sendBroadcast(syncSuccess);
                            // 同步结束
                            closedStream();
                        } else {
                            // Any unknown command id fails the sync and stops reading.
                            syncFail();
                            break;
                        }
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "MSG_BT_READ_BREAKED socket close：" + e.toString());
			e.printStackTrace();
		}

        // closedStream sets this flag, so only an exit not preceded by one of the ending paths
        // above, such as the link dropping, is reported as a sync failure.
        if (!isManualCloseConnection) {
            // 同步掉线失败
            syncFail();
        }
		if (mDataItemList != null) {
	        mDataItemList.clear();
        }
		// 通知读取结束
        serviceHandler.obtainMessage(BtService.MSG_BT_READ_BREAKED).sendToTarget();

		isRun = false;
        LogUtils.logDebug(TAG, "read socket data finished.");
        LogUtils.logDebug(TAG, "run() finished.");
	}

    /**
     * 上传数据时需要获取最新的绑定用户信息
     */
    private void getBalanceUsers() {
        // Without a network the records cannot be tied to accounts, so a no-network broadcast is
        // sent and the sync ends with nothing saved.
        if (!Utils.getNetWorkStatus(mContext)) {
            Intent syncSuccess = new Intent("bs01.ACTION_DAT_SYNC_FAIL_NO_NET");
            mContext.sendBroadcast(syncSuccess);
            // 同步结束
            callSyncEnd();
        } else {
            GetBondedUserPost mPost = new GetBondedUserPost();
            mPost.setBTMacAddress(User.getInstance().getBalanceDevice().getMacAddress());
            // Same device type value as the request in getUserIndexFromServer.
            mPost.setDeviceType(String.valueOf(100));

            try {
                GetBondedUserReturn loginReturn = PYHHttpServerUtils.getBondedUserInfo(mPost);
                // Anything but status "true" fails the whole sync and none of the collected
                // records are saved.
                if (loginReturn == null || !"true".equals(loginReturn.getStatus())) {
                    Log.d(TAG, "BluetoothCommunThread getBalanceUsers GetBondedUserReturn:" + loginReturn.getStatus() + "--loginReturn.getCode()" + loginReturn.getCode());
                    syncFail();
                } else {
                    // 缓存bs01数据
                    List<BondedUserInfo> balanceUserList = loginReturn.getBondedList();
                    if (balanceUserList != null && balanceUserList.size() > 0) {
                        // Maps scale slot to account id, e.g. slot 2 to the uid bonded at index 2;
                        // a record whose slot has no entry gets null from get() and is saved with
                        // that.
                        SparseArray<String> uidArray = new SparseArray<>();
                        for (BondedUserInfo userInfo : balanceUserList) {
                            uidArray.put(userInfo.getUserIndex(), userInfo.getUid());
                        }
                        for (ChengDataItem dataItem : mDataItemList) {
                            BS01Business.saveBS01Data(dataItem, uidArray.get(dataItem.user_index));
                        }
                        // After saving, refreshHomeUI stamps the sync time and ends the session.
                        refreshHomeUI();
                    } else {
                        Log.d(TAG, "BluetoothCommunThread getBalanceUsers balanceUserList=null or size=0-");
                        syncFail();
                    }
                }
            } catch (Exception e) {
                syncFail();
                Log.d(TAG, "BluetoothCommunThread getBalanceUsers GetBondedUserReturn 网络异常Exception e:"+e.toString());
            }
        }
    }

    /**
     * Broadcasts the failure action and ends the sync; because callSyncEnd sets the manual-close
     * flag, run() will not send a second failure for the same session.
     */
    private void syncFail() {
        // 同步掉线失败
        Intent syncSuccess = new Intent("bs01.ACTION_DAT_SYNC_FAIL");
        mContext.sendBroadcast(syncSuccess);
        // 同步结束
        callSyncEnd();
    }

    /**
     * 从服务器获取已绑定用户信息，并为新的用户分配UserIndex
     * @return 分配成功为1，否则为0
     */
    private int getUserIndexFromServer() {
        // Stays 0 on every path except finding a free slot; each zero path has already broadcast
        // its outcome and ended the sync.
        int result = 0;
        GetBondedUserPost mPost = new GetBondedUserPost();
        mPost.setBTMacAddress(macAddress);
        mPost.setDeviceType(String.valueOf(100));

        try {
            GetBondedUserReturn loginReturn = PYHHttpServerUtils.getBondedUserInfo(mPost);
            System.out.println("BluetoothCommunThread一代体质称获取绑定用户数据:" + loginReturn.getStatus() + loginReturn.getCode());
            if (loginReturn == null || !"true".equals(loginReturn.getStatus())) {
                Log.d(TAG, "BluetoothCommunThread getUserIndexFromServer loginReturn:" + loginReturn.getStatus() + "--loginReturn.getCode()" + loginReturn.getCode());
                syncFail();
            } else {
                ArrayList<BondedUserInfo> mInfoList = loginReturn.getBondedList();
                int i;
                // One flag per scale slot 1..6, stored at index slot-1; bonded entries with slot
                // numbers outside 1..6 are ignored.
                boolean[] mIndexUsed = new boolean[6];
                boolean isCurrentUserInCheng = false;
                for (i = 0; i < mInfoList.size(); i++) {
                    LogUtils.logDebug("size:" + mInfoList.size());
                    BondedUserInfo mInfo = mInfoList.get(i);
                    //如果当前账号已经与称绑定
                    if (mInfo.getUid().equals(User.getInstance().getUid())) {
                        isCurrentUserInCheng = true;
                        break;
                    } else {
                        if(mInfo.getUserIndex() > 0 && mInfo.getUserIndex() < 7) {
                            mIndexUsed[mInfo.getUserIndex() - 1] = true;
                        }
                        Log.d(TAG, "BluetoothCommunThread一代体质称获取绑定用户数据--绑定顺号:" + mInfo.getUserIndex() + "--account:" + mInfo.getUid());
                    }
                }
                if (isCurrentUserInCheng) {
                    Intent syncSuccess = new Intent("bs01.ACTION_DAT_HAS_BONDED");
                    mContext.sendBroadcast(syncSuccess);
                    // 同步结束
                    callSyncEnd();
                } else {
                    // First unused slot wins, e.g. slots 1, 2 and 4 taken gives slot 3; 0 means
                    // all six are taken.
                    int indexUsed = 0;
                    for (i = 0; i < 6; i++) {
                        // 获取第一个空用户
                        if (!mIndexUsed[i]) {
                            indexUsed = i + 1;
                            break;
                        }
                    }
                    LogUtils.logDebug("indexUsed:" + indexUsed);
                    // 已经有6个用户的数据
                    if (indexUsed == 0) {
                        Intent syncSuccess = new Intent("bs01.ACTION_DAT_HAS_FULL");
                        mContext.sendBroadcast(syncSuccess);

                        // 同步结束
                        callSyncEnd();
                    } else {
                        result = 1;
                        chengInfo = new ChengUserInfoItem();
                        // 从1开始
                        chengInfo.index = indexUsed;
                        chengInfo.mBirthday = User.getInstance().getBirthday();
                        // Height goes to the scale multiplied by ten, e.g. a stored height of 170
                        // becomes 1700; a non-numeric height or gender throws here and lands in
                        // the catch as a sync failure.
                        chengInfo.mHeight = Integer.valueOf(User.getInstance().getHeight()) * 10;
                        chengInfo.mSex = Integer.valueOf(User.getInstance().getGender());
                        Log.d(TAG, "已经绑定称的用户信息:" + chengInfo.index + "-" + chengInfo.mBirthday + "-" + chengInfo.mHeight + "-" + chengInfo.mSex);
                    }
                }
            }
        } catch (Exception e) {
            syncFail();
            Log.d(TAG, "BluetoothCommunThread getUserIndexFromServer 网络异常Exception e:" + e.toString());
        }

        return result;
    }

	public boolean BluetoothSocketGetConnectionState() {
        return false;
	}

	/**
	 * Sends the whole array as one logical command.
	 */
	public int WriteDat2Stream(byte[] Buf) {
		return WriteDat2Stream(Buf, Buf.length);
	}

	/**
	 * Frames nLen bytes and writes them in one flushed write; returns the logical length on
	 * success, or -1 after posting MSG_BT_WRITE_FAIL to the service handler.
	 */
	public int WriteDat2Stream(byte[] Buf, int nLen) {
		try {
			LogUtils.logDebug(TAG, "Logic Buffer to write outStream: " + this.outStream + Util.SaveBuf2Log(Buf, nLen, 16));
			byte[] PBuf = BTTransDatL2P(Buf, nLen);
            Log.d(TAG, "BS01 Send Data:" + debugBytes2String(PBuf));
			this.outStream.write(PBuf, 0, PBuf.length);
			this.outStream.flush();
			LogUtils.logDebug(TAG, "Write Buffer " + Util.SaveBuf2Log(PBuf, PBuf.length, 16));
		} catch (Exception e) {
            Log.d(TAG, "Send Data Exception, " + e.getMessage());
			e.printStackTrace();
			this.serviceHandler.obtainMessage(BtService.MSG_BT_WRITE_FAIL).sendToTarget();
			nLen = -1;
		}

		return nLen;
	}

	private byte[] BTTransDatL2P(byte[] LBuf) {
		return BTTransDatL2P(LBuf, LBuf.length);
	}

	/**
	 * Frame layout is 7E 7E, a little-endian length, the payload padded with a zero to an even
	 * length, then a little-endian 16-bit checksum. The checksum is the length bytes plus each
	 * unsigned payload byte, e.g. payload 01 02 03 pads to length 4, giving 4 + 1 + 2 + 3 = 10 and
	 * trailing bytes 0A 00 in a 10-byte frame.
	 */
	private byte[] BTTransDatL2P(byte[] LBuf, int nLen) {
		int nLogicLen;
		int ChkSum = 0;
		int i;
		int j;

		// Rounds up to even, e.g. 3 becomes 4 and 4 stays 4.
		nLogicLen = (nLen + 1) & ~1; // 补齐为偶数长度
		// Extra six bytes hold the two flag bytes, the two length bytes and the two checksum
		// bytes.
		byte[] PBuf = new byte[nLogicLen + 6];
		LogUtils.logDebug(TAG, "BTTransDatL2P()" + Util.SaveBuf2Log(LBuf, nLen, 16));

		i = 0;
		PBuf[i++] = 0x7E;
		PBuf[i++] = 0x7E;
		PBuf[i++] = (byte) (nLogicLen & 0x00FF);
		// The length bytes are added as signed bytes, matching the sum BTTransDatP2L computes when
		// reading.
		ChkSum += (byte) (nLogicLen & 0x00FF);
		PBuf[i++] = (byte) ((nLogicLen >> 8) & 0x00FF);
		ChkSum += (byte) ((nLogicLen >> 8) & 0x00FF);
		PBuf[i++] = (byte) (ChkSum & 0x00FF);
		PBuf[i++] = (byte) ((ChkSum >> 8) & 0x00FF);

		// Payload goes in two bytes at a time starting at index 4, straight after the length
		// field.
		for (j = 0; j < (nLen >> 1); j++) {
			PBuf[j * 2 + 4] = LBuf[j * 2];
			ChkSum += (LBuf[j * 2] & 0x000000FF);
			PBuf[j * 2 + 4 + 1] = LBuf[j * 2 + 1];
			ChkSum += (LBuf[j * 2 + 1] & 0x000000FF);
		}

		// An odd trailing byte is written with a zero pad byte, which adds nothing to the
		// checksum.
		if (1 == (nLen & 0x0001)) {
			PBuf[j * 2 + 4] = LBuf[j * 2];
			ChkSum += (LBuf[j * 2] & 0x000000FF);
			PBuf[j * 2 + 4 + 1] = 0x00;
			j++;
		}

		// j now counts padded pairs, so the checksum lands just past the last payload byte.
		PBuf[j * 2 + 4] = (byte) (ChkSum & 0x00FF);
		PBuf[j * 2 + 4 + 1] = (byte) ((ChkSum >> 8) & 0x00FF);
		LogUtils.logDebug(TAG, "BTTransDatL2P() " + Util.SaveBuf2Log(PBuf, PBuf.length, 16));
		return PBuf;
	}

    /**
     * Lists bytes as signed decimals for logging; the final deleteCharAt removes only the trailing
     * space, e.g. {1, -2} gives "1, -2,".
     */
    private String debugBytes2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte aByte : bytes) {
                sb.append(aByte);
                sb.append(", ");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

	/**
	 * Inverse of BTTransDatL2P: checks the 7E 7E flag, the declared length against the buffer size
	 * and the checksum, returning the payload or null. The result array has the declared length;
	 * for an odd length only whole pairs are copied and the last byte is left as 0.
	 */
	public byte[] BTTransDatP2L(byte[] PBuf) {
		int ChkSum = 0;
		int ChkSumP = 0;
		int i;
		LogUtils.logDebug(TAG, "BTTransDatP2L()" + Util.SaveBuf2Log(PBuf, PBuf.length, 16));
		if (PBuf.length < 4) {
			return null;
		}

		if (PBuf[0] != 0x7E || PBuf[1] != 0x7E) {
			LogUtils.logDebug(TAG, "BTTransDatP2L() Invalid Package for Flag is not 7E7E");
			return null;
		}

        for (byte item : PBuf) {
            Log.d(TAG, "Bs01 read byte:" + item + ", hex:" + Integer.toHexString(item) + ", char:" + (char) item);
        }
		// Length is little-endian: byte 2 is the low byte and byte 3 the high byte.
		int nLogicLen = (PBuf[2] & 0x000000FF) | ((PBuf[3] << 8) & 0x0000FF00);
		LogUtils.logDebug(TAG, "BTTransDatP2L(Len =  " + Integer.toHexString(nLogicLen) + ")");
		// The declared length rounded down to even plus six framing bytes must fit the received
		// bytes, otherwise the payload and checksum reads would run past the end.
		if (((nLogicLen >> 1) << 1) + 6 > PBuf.length) {
			LogUtils.logDebug(TAG, "BTTransDatP2L() Invalid Package for length exceeds buffer size " + PBuf.length);
			return null;
		}
		byte[] Lbuf = new byte[nLogicLen];

		ChkSum += PBuf[2];
		ChkSum += PBuf[3];
		for (i = 0; i < (nLogicLen >> 1); i++) {
			Lbuf[i * 2] = PBuf[i * 2 + 4];
			ChkSum += (PBuf[i * 2 + 4] & 0x000000FF);

			Lbuf[i * 2 + 1] = PBuf[i * 2 + 4 + 1];
			ChkSum += (PBuf[i * 2 + 4 + 1] & 0x000000FF);
		}

		// The stored checksum follows the last copied pair and is compared against the low 16 bits
		// of the running sum.
		ChkSumP = (PBuf[i * 2 + 4] & 0x000000FF);
		ChkSumP += ((PBuf[i * 2 + 4 + 1] & 0x000000FF) << 8);
		if (ChkSumP != (ChkSum & 0x0000FFFF)) {
			LogUtils.logDebug(TAG, "BTTransDatP2L() Invalid Package for CheckSum missing. ChkSum " + Integer.toHexString(ChkSum) + ", ChkSumP "
					+ Integer.toHexString(ChkSumP));
			return null;
		}

		LogUtils.logDebug(TAG, "BTTransDatP2L() " + Util.SaveBuf2Log(Lbuf, Lbuf.length, 16));
		return Lbuf;
	}

    /**
     * Sets the flag first so the read failure caused by closing is not reported as a dropped
     * connection; the socket is closed even if closing a stream throws.
     */
    private void closedStream() {
        isManualCloseConnection = true;
        try {
            if (outStream != null) {
                outStream.close();
            }
            if (inStream != null) {
                inStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Stamps the bonded scale's last sync time in memory and in the database when a device is set,
	 * tells the UI to refresh and ends the session.
	 */
	private void refreshHomeUI() {
		LogUtils.logDebug(TAG, "refreshHomeUI");
        if(User.getInstance().getBalanceDevice() != null){
			User.getInstance().getBalanceDevice().setLastSyncTime(System.currentTimeMillis());
            DaoHelper.getInstance().update(User.getInstance().getBalanceDevice());
		}
		Intent syncSuccess = new Intent("refresh_ui");
		syncSuccess.putExtra("result", false);
		mContext.sendBroadcast(syncSuccess);

        // 同步结束
        callSyncEnd();
	}
}
