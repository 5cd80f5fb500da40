package scale;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the first body-fat scale bs01 (a device, not rebuilt), reached over classic
 * Bluetooth (SPP). It plays the scale's side of the frames that ble.BluetoothCommunThread writes,
 * "7E 7E lenLo lenHi payload chkLo chkHi" with chk = len bytes (signed) + payload bytes, payload =
 * command id LE16 + args, and answers each with one frame of the same command id. It keeps the user
 * info written for slots 1..6 and the measurements that a test puts on it with measure().
 */
public class Bs01ScaleStandIn {

	public final String sn;
	public final String address;
	/** the user-info payload last written for slot 1..6 */
	public final byte[][] userInfo = new byte[7][];
	/** every payload written to the scale, in order */
	public final List<byte[]> written = new ArrayList<byte[]>();

	private final List<List<byte[]>> records = new ArrayList<List<byte[]>>();

	/** sn: an even number of ASCII characters, as the scale sends it */
	public Bs01ScaleStandIn(String sn, String address) {
		this.sn = sn;
		this.address = address;
		for (int i = 0; i < 7; i++) {
			records.add(new ArrayList<byte[]>());
		}
	}

	public String name() {
		return "BS01-" + sn;
	}

	public synchronized int stored(int slot) {
		return records.get(slot).size();
	}

	/** Someone steps on the scale now: weight in grams, the other values as the scale sends them. */
	public synchronized void measure(int slot, int weight, int bmi, int fatRate, int muscle, int bone,
			int visceralFat, int water, int bodyAge, int basal) {
		Calendar now = Calendar.getInstance();
		int[] fields = { now.get(Calendar.DAY_OF_MONTH) | (now.get(Calendar.MONTH) + 1) << 8,
				now.get(Calendar.YEAR), now.get(Calendar.SECOND) | now.get(Calendar.MINUTE) << 8,
				now.get(Calendar.HOUR_OF_DAY), weight & 0xFFFF, weight >> 16, bmi, fatRate, muscle, bone,
				visceralFat, water, bodyAge, basal, 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] record = new byte[fields.length * 2];
		for (int i = 0; i < fields.length; i++) {
			record[2 * i] = (byte) fields[i];
			record[2 * i + 1] = (byte) (fields[i] >> 8);
		}
		records.get(slot).add(record);
	}

	/** The scale's answer payload to one written payload. */
	public synchronized byte[] onCommand(byte[] payload) {
		written.add(payload.clone());
		int command = u16(payload, 0);
		int slot = Math.min(6, u16(payload, 2));
		byte[] args = new byte[0];
		switch (command) {
		case 0x01:
			args = sn.getBytes();
			break;
		case 0x06:
			userInfo[slot] = payload.clone();
			break;
		case 0x07: {
			int total = 0;
			for (List<byte[]> list : records) {
				total += list.size();
			}
			args = le16(total);
			break;
		}
		case 0x08:
			args = le16(records.get(slot).size());
			break;
		case 0x09:
			args = records.get(slot).get(u16(payload, 4) - 1);
			break;
		case 0x0C:
			// the app has them all: the scale lets them go
			for (List<byte[]> list : records) {
				list.clear();
			}
			break;
		default:
			break;
		}
		byte[] reply = new byte[2 + args.length];
		reply[0] = payload[0];
		reply[1] = payload[1];
		System.arraycopy(args, 0, reply, 2, args.length);
		return reply;
	}

	/** Answers the frames read from the app until it closes the link; one frame per reply. */
	public void serve(InputStream fromApp, OutputStream toApp) {
		DataInputStream in = new DataInputStream(fromApp);
		while (true) {
			byte[] head = new byte[4];
			try {
				in.readFully(head);
			} catch (IOException e) {
				// a pipe whose last writer thread ended reports itself broken while it waits
				if (!"Pipe broken".equals(e.getMessage()) && !"Write end dead".equals(e.getMessage())) {
					return;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException stop) {
					return;
				}
				continue;
			}
			try {
				byte[] body = new byte[(head[2] & 0xFF) | (head[3] & 0xFF) << 8];
				in.readFully(body);
				in.readFully(new byte[2]);
				toApp.write(frame(onCommand(body)));
				toApp.flush();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** 7E 7E len payload (padded to even) checksum */
	public static byte[] frame(byte[] payload) {
		int len = (payload.length + 1) & ~1;
		byte[] f = new byte[len + 6];
		f[0] = 0x7E;
		f[1] = 0x7E;
		f[2] = (byte) len;
		f[3] = (byte) (len >> 8);
		int sum = f[2] + f[3];
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = payload[i];
			sum += payload[i] & 0xFF;
		}
		f[4 + len] = (byte) sum;
		f[5 + len] = (byte) (sum >> 8);
		return f;
	}

	private static int u16(byte[] b, int offset) {
		return offset + 1 < b.length ? (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 : 0;
	}

	private static byte[] le16(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}
}
