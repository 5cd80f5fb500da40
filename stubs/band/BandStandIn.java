package band;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the health band (a device, not rebuilt): it plays the band's side of the frames
 * that the app writes (ble.BleCommandFactory, sync.*Handle) and answers with the frames the app's
 * handlers parse. It keeps what is written to it (uid, clock, goal, personal data, settings) until
 * a factory reset and hands out the sport and sleep records that a test or the start gives it.
 * The radio itself is Robolectric's Bluetooth shadows (see the tests' BandRadio).
 *
 * Frames: request [0x00 read | 0x01 write][opcode][args]; a set is answered "5A opcode+0x10 1",
 * a read by its data packets and the end mark "5A 0B".
 */
public class BandStandIn {

	public final String sn;
	public final String address;
	public int battery = 80;
	public int mode = 0;
	/** os version as digits, e.g. {1, 3, 0, 0} = "1.300" */
	public int[] osVersion = { 1, 3, 0, 0 };
	public String bleVersion = "0.35";

	public long uid = 0;
	public int goal = 0;
	public Calendar clock;
	public boolean paired = false;
	private boolean codeShown = false;
	/** every write frame, in order */
	public final List<byte[]> written = new ArrayList<byte[]>();
	/** last set frame per opcode (settings pushed to the band) */
	public final byte[][] settings = new byte[256][];

	/**
	 * Radio image update (OTA): the band runs its application, or its boot loader once the app
	 * selects application 0; the boot loader takes the image between "start" (2) and "complete"
	 * (4) on its transfer control and then boots it.
	 */
	public boolean bootLoader = false;
	public int applicationId = 1;
	public int bootLoaderVersion = 5;
	public int xtalTrim = 0x20;
	/** the radio image the boot loader took */
	public final ByteArrayOutputStream radioImage = new ByteArrayOutputStream();
	private boolean imageTransfer = false;

	/** The radio that carries what the band sends unasked. */
	public interface Link {
		void send(byte[] value);
	}

	public Link link;

	private final List<byte[]> sportRecords = new ArrayList<byte[]>();
	private final List<byte[]> sleepRecords = new ArrayList<byte[]>();
	private int sportSent = 0;
	private int sleepSent = 0;

	public BandStandIn(String sn, String address) {
		this.sn = sn;
		this.address = address;
	}

	public String name() {
		return "Chili" + sn;
	}

	/**
	 * One 20-byte sport record (the band keeps minutes in groups): start time, kcal in 1/1000,
	 * steps, distance and the bit mask of the active minutes.
	 */
	public void addSportRecord(int year, int month, int day, int hour, int minute, int calories,
			int steps, int distance, int minuteFlags) {
		byte[] r = new byte[19];
		r[0] = 0x5A;
		r[1] = 0x06;
		r[2] = (byte) (year - 2000);
		r[3] = (byte) month;
		r[4] = (byte) day;
		r[5] = (byte) hour;
		r[6] = (byte) minute;
		putLE(r, 7, calories, 4);
		putLE(r, 11, steps, 2);
		putLE(r, 13, distance, 2);
		putLE(r, 15, minuteFlags, 4);
		sportRecords.add(r);
	}

	/**
	 * One sleep record: time, sleep state and the mode flag (1 = a sleep starts here).
	 */
	public void addSleepRecord(int year, int month, int day, int hour, int minute, int state,
			int modeFlag) {
		sleepRecords.add(new byte[] { 0x5A, 0x07, (byte) (year - 2000), (byte) month, (byte) day,
				(byte) hour, (byte) minute, (byte) state, (byte) modeFlag });
	}

	/**
	 * The wearer presses the band's button: in camera mode the band sends "5A 2A" unasked.
	 */
	public void pressButton() {
		byte[] camera = settings[0x2A];
		if (link != null && camera != null && camera[2] == 1) {
			link.send(new byte[] { 0x5A, 0x2A });
		}
	}

	/**
	 * The value of the band's version characteristic: "5A 0F" and four text bytes.
	 */
	public byte[] versionValue() {
		byte[] v = new byte[6];
		v[0] = 0x5A;
		v[1] = 0x0F;
		byte[] text = bleVersion.getBytes();
		System.arraycopy(text, 0, v, 2, Math.min(4, text.length));
		return v;
	}

	/**
	 * CS key 1 is the Bluetooth address (6 bytes), 2 the crystal trim (1 byte).
	 */
	public byte[] csKey(int key) {
		if (key != 1) {
			return new byte[] { (byte) xtalTrim };
		}
		String hex = address.replace(":", "");
		byte[] value = new byte[6];
		for (int i = 0; i < 6; i++) {
			value[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return value;
	}

	/**
	 * The app selects the application to run; true when the band reboots (drops the link).
	 */
	public synchronized boolean selectApplication(int id) {
		if (!bootLoader && id == 0) {
			bootLoader = true;
			return true;
		}
		return false;
	}

	/**
	 * Transfer control; true when the band boots the new image (drops the link).
	 */
	public synchronized boolean transferControl(int op) {
		if (bootLoader && op == 2) {
			radioImage.reset();
			imageTransfer = true;
		} else if (imageTransfer && op == 4) {
			imageTransfer = false;
			bootLoader = false;
			return true;
		}
		return false;
	}

	public synchronized void imageChunk(byte[] chunk) {
		if (imageTransfer) {
			radioImage.write(chunk, 0, chunk.length);
		}
	}

	/**
	 * The band's answer to one written frame, as the notifications it sends back.
	 */
	public synchronized List<byte[]> onWrite(byte[] frame) {
		written.add(frame.clone());
		List<byte[]> out = new ArrayList<byte[]>();
		if (frame.length < 2) {
			return out;
		}
		int op = frame[1] & 0xFF;
		if (frame[0] == 0x00) {
			read(op, frame, out);
		} else {
			write(op, frame, out);
		}
		return out;
	}

	private void read(int op, byte[] frame, List<byte[]> out) {
		switch (op) {
		case 0x01:
			out.add(info(sn, battery, osVersion));
			break;
		case 0x0E: {
			byte[] value = new byte[10];
			value[0] = 0x5A;
			value[1] = 0x0E;
			putLE(value, 2, uid, 8);
			out.add(value);
			return;
		}
		case 0x0F:
			// over USB the version is read as a frame
			out.add(versionValue());
			return;
		case 0x20:
			out.add(new byte[] { 0x5A, 0x20, (byte) mode, 0 });
			break;
		case 0x16:
			out.add(count(0x26, sportRecords.size()));
			return;
		case 0x17:
			out.add(count(0x27, sleepRecords.size()));
			return;
		case 0x06:
			sportSent = sportRecords.size();
			out.addAll(sportRecords);
			break;
		case 0x07:
			sleepSent = sleepRecords.size();
			out.addAll(sleepRecords);
			break;
		default:
			break;
		}
		out.add(new byte[] { 0x5A, 0x0B });
	}

	private void write(int op, byte[] frame, List<byte[]> out) {
		settings[op] = frame.clone();
		boolean ok = true;
		int reply = op + 0x10;
		switch (op) {
		case 0x06:
			// the app tells how many sport records it got; the band checks it
			ok = (int) getLE(frame, 2, 4) == sportSent;
			break;
		case 0x07:
			ok = (int) getLE(frame, 2, 4) == sleepSent;
			break;
		case 0x0A:
			if (frame.length > 2 && frame[2] == 0) {
				paired = true; // a pair request: the band shows the code
				codeShown = true;
			} else if (codeShown) {
				codeShown = false; // the wearer confirmed the code
			} else {
				factoryReset();
			}
			break;
		case 0x0E:
			uid = getLE(frame, 2, 8);
			break;
		case 0x08: {
			clock = Calendar.getInstance();
			clock.set((frame[2] & 0xFF) + 2000, (frame[3] & 0xFF) - 1, frame[4], frame[5],
					frame[6], 0);
			break;
		}
		case 0x09:
			goal = (int) getLE(frame, 2, 4);
			break;
		case 0x20:
			mode = frame[2];
			break;
		case 0x0C:
			image(frame, out);
			return;
		case 0x47:
			reply = 0x47;
			break;
		default:
			break;
		}
		out.add(new byte[] { 0x5A, (byte) reply, (byte) (ok ? 1 : 0) });
	}

	/**
	 * "01 0A 01" with no pair request before it resets the band: it forgets its uid, goal, mode
	 * and every setting written to it.
	 */
	private void factoryReset() {
		uid = 0;
		goal = 0;
		mode = 0;
		paired = false;
		Arrays.fill(settings, null);
	}

	/**
	 * OS image: size (0x25), packets (0x26, 0x27 resent) each confirmed with their sum, end
	 * (0x28) answered with "updated" (0x32), or "battery low" (0x33) under 20 %.
	 */
	private void image(byte[] frame, List<byte[]> out) {
		int step = frame[2] & 0xFF;
		if (step == 0x25) {
			out.add(new byte[] { 0x5A, 0x1C, 0x30 });
		} else if (step == 0x26 || step == 0x27) {
			int sum = 0;
			for (byte b : frame) {
				sum += b & 0xFF;
			}
			out.add(new byte[] { 0x5A, 0x1C, 0x31, (byte) sum, (byte) (sum >> 8) });
		} else if (step == 0x28) {
			out.add(new byte[] { 0x5A, 0x1C, (byte) (battery >= 20 ? 0x32 : 0x33) });
		}
	}

	private static byte[] count(int op, int n) {
		byte[] value = new byte[6];
		value[0] = 0x5A;
		value[1] = (byte) op;
		putLE(value, 2, n, 4);
		return value;
	}

	/**
	 * The device info packet "5A 01", shared with the scale (scale.ScaleStandIn): the serial
	 * number in 12 bytes, the battery level and the os version digits.
	 */
	public static byte[] info(String sn, int battery, int[] osVersion) {
		byte[] info = new byte[20];
		info[0] = 0x5A;
		info[1] = 0x01;
		byte[] id = sn.getBytes();
		System.arraycopy(id, 0, info, 2, Math.min(12, id.length));
		info[14] = (byte) battery;
		for (int i = 0; i < osVersion.length; i++) {
			info[15 + i] = (byte) osVersion[i];
		}
		return info;
	}

	public static void putLE(byte[] buffer, int offset, long value, int length) {
		for (int i = 0; i < length; i++) {
			buffer[offset + i] = (byte) (value >> (8 * i));
		}
	}

	public static long getLE(byte[] buffer, int offset, int length) {
		long value = 0;
		for (int i = 0; i < length && offset + i < buffer.length; i++) {
			value |= ((long) (buffer[offset + i] & 0xFF)) << (8 * i);
		}
		return value;
	}
}
