package scale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import band.BandStandIn;

/**
 * Stand-in for the body-fat scale bs02 (a device, not rebuilt): it plays the scale's side of the
 * frames that the app writes (ble.bs02.BleCommandFactorybs02) and answers with the packets that
 * ble.bs02.SyncServicebs02 parses. It keeps six user slots (uid and personal data) and the
 * measurements taken for each, which a test or the start puts on it with measure(). The radio
 * itself is Robolectric's Bluetooth shadows (see the tests' ScaleRadio).
 *
 * Frames: request [0x00 read | 0x01 write][opcode][args]; a write is answered "5A opcode+0x10 1",
 * a list read by its packets and the end mark "5A 0B", any other read by one packet "5A opcode ..".
 * The info packet and the little-endian helpers are the band's (band.BandStandIn).
 */
public class ScaleStandIn {

	public final String sn;
	public final String address;
	public int battery = 90;
	/** os version digits, e.g. {1, 0, 2, 0, 5} = "1.0205" */
	public int[] osVersion = { 1, 0, 2, 0, 5 };
	public String bleVersion = "V1.2";

	/** slot 1..6 (7 = guest) -> uid written with the personal data, 0 = free */
	public final long[] uids = new long[8];
	public final byte[][] personalInfo = new byte[8][];
	public Calendar clock;
	public int currentUser = 0;
	/** every frame written to the scale, in order */
	public final List<byte[]> written = new ArrayList<byte[]>();

	private final List<List<byte[]>> measurements = new ArrayList<List<byte[]>>();
	private int readSlot = 0;
	private int readPos = 0;

	public ScaleStandIn(String sn, String address) {
		this.sn = sn;
		this.address = address;
		for (int i = 0; i < 8; i++) {
			measurements.add(new ArrayList<byte[]>());
		}
	}

	public String name() {
		return "Chili" + sn;
	}

	/** Measurements the scale holds for a slot and has not yet handed over. */
	public int stored(int slot) {
		return measurements.get(slot).size();
	}

	/**
	 * Someone steps on the scale: one measurement for the slot, at the scale's clock (or now),
	 * with the values as the scale sends them.
	 */
	public void measure(int slot, int weight, int fatRate, int bmi, int muscle, int water,
			int bone, int visceralFat, int basal, int bodyAge) {
		Calendar time = clock != null ? clock : Calendar.getInstance();
		int index = stored(slot) / 2 + 1;
		byte[] head = { (byte) (time.get(Calendar.YEAR) - 2000), (byte) (time.get(Calendar.MONTH) + 1),
				(byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY),
				(byte) time.get(Calendar.MINUTE), (byte) time.get(Calendar.SECOND),
				(byte) (index >> 8), (byte) index, (byte) slot };
		measurements.get(slot).add(packet(0x03, head, weight, fatRate, bmi, muscle));
		byte[] second = Arrays.copyOf(packet(0x04, head, water, bone, visceralFat, basal), 20);
		second[19] = (byte) bodyAge;
		measurements.get(slot).add(second);
	}

	/** "5A op", the time, index and slot, then each field in two bytes, high first */
	private static byte[] packet(int op, byte[] head, int... fields) {
		byte[] p = new byte[2 + head.length + fields.length * 2];
		p[0] = 0x5A;
		p[1] = (byte) op;
		System.arraycopy(head, 0, p, 2, head.length);
		for (int i = 0; i < fields.length; i++) {
			p[11 + 2 * i] = (byte) (fields[i] >> 8);
			p[12 + 2 * i] = (byte) fields[i];
		}
		return p;
	}

	/** The scale's answer to one written frame, as the notifications it sends back. */
	public synchronized List<byte[]> onWrite(byte[] frame) {
		written.add(frame.clone());
		List<byte[]> out = new ArrayList<byte[]>();
		if (frame.length < 2) {
			return out;
		}
		int op = frame[1] & 0xFF;
		int slot = frame.length > 2 ? frame[2] & 0xFF : 0;
		if (frame[0] == 0x00) {
			read(op, slot, out);
			return out;
		}
		switch (op) {
		case 0x0A:
			// 0 asks to pair, any other value names the user who measures next
			if (slot != 0) {
				currentUser = slot;
			}
			break;
		case 0x02:
			slot = frame[10] & 0xFF;
			uids[slot] = BandStandIn.getLE(frame, 2, 8);
			personalInfo[slot] = frame.clone();
			break;
		case 0x07:
			clock = Calendar.getInstance();
			clock.set(frame[2] + 2000, frame[3] - 1, frame[4], frame[5], frame[6], frame[7]);
			break;
		case 0x05: {
			// the app got that many measurements of the slot read last: they are let go
			List<byte[]> list = measurements.get(readSlot);
			int count = (int) BandStandIn.getLE(frame, 2, 2) * 2;
			list.subList(0, Math.min(count, list.size())).clear();
			readPos = 0;
			break;
		}
		case 0x0E:
			for (int i = 1; i < 7; i++) {
				if ((slot & (1 << (i - 1))) != 0) {
					uids[i] = 0;
					personalInfo[i] = null;
					measurements.get(i).clear();
				}
			}
			break;
		case 0x0F:
			for (int i = 0; i < 8; i++) {
				uids[i] = 0;
				personalInfo[i] = null;
				measurements.get(i).clear();
			}
			break;
		default:
			break;
		}
		out.add(new byte[] { 0x5A, (byte) (op + 0x10), 1 });
		return out;
	}

	private void read(int op, int slot, List<byte[]> out) {
		switch (op) {
		case 0x01:
			out.add(BandStandIn.info(sn, battery, osVersion));
			break;
		case 0x06: {
			byte[] value = new byte[24];
			value[0] = 0x5A;
			value[1] = 0x06;
			byte[] text = bleVersion.getBytes();
			System.arraycopy(text, 0, value, 20, Math.min(4, text.length));
			out.add(value);
			break;
		}
		case 0x08:
			for (int i = 1; i < 8; i++) {
				if (uids[i] != 0) {
					byte[] value = new byte[10];
					value[0] = 0x5A;
					value[1] = 0x08;
					BandStandIn.putLE(value, 2, uids[i], 8);
					out.add(value);
				}
			}
			out.add(new byte[] { 0x5A, 0x0B });
			break;
		case 0x02:
			if (personalInfo[slot] != null) {
				// as written, then the time zone (+12) and the gravity zone
				byte[] info = Arrays.copyOf(personalInfo[slot], 19);
				info[0] = 0x5A;
				info[17] = 20;
				out.add(info);
			} else {
				out.add(new byte[] { 0x5A, 0x0B });
			}
			break;
		case 0x0D: {
			readSlot = slot;
			readPos = 0;
			int count = stored(slot) / 2;
			out.add(new byte[] { 0x5A, 0x0D, (byte) (count >> 8), (byte) count });
			break;
		}
		case 0x03:
		case 0x04:
			if (readPos < stored(readSlot)) {
				out.add(measurements.get(readSlot).get(readPos++));
			} else {
				out.add(new byte[] { 0x5A, 0x0B });
			}
			break;
		default:
			out.add(new byte[] { 0x5A, 0x0B });
			break;
		}
	}
}
