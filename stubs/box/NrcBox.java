// Stand-in for the NRC box, the Bluetooth remote-control device.
package box;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.NrcCipher;

/**
 * Stands in for the NRC box: a small Bluetooth serial module (named "HC-07", PIN "1234" by
 * default) that takes the app's frames (the protocol of yytv.nrclib.transobj) on RFCOMM
 * channel 1 and sends IR signals to the TV or set-top box. The shadows of this package put it in reach of the phone:
 * discovery finds it, pairing takes its PIN and a socket's connect attaches it. On each link it
 * speaks the box protocol from its own thread: it checks the passcode of the secured connect,
 * answers every request, keeps the IR state (idle, TX, RX), decrypts the key signals it is sent
 * and logs each IR signal it would send (sent), and after each RX start pushes the raw pulses
 * of the next key the user presses on the remote being learnt (learntRemote).
 */
public class NrcBox {
	public static final int IDLE = 0, TX = 1, RX = 2;
	public static final int OK = 0, NOT_ALLOWED = 1, BAD_PARAM = 2;
	public static final String ADDRESS = "00:0E:0E:07:0A:01";

	private static final List<NrcBox> inReach = Collections.synchronizedList(new ArrayList<NrcBox>());

	/** One IR signal the box sent: protocol, sub-protocol and the code as "count b1 b2 ...". */
	public static class IrSignal {
		public final int protocol, subProtocol;
		public final String code;

		IrSignal(int protocol, int subProtocol, String code) {
			this.protocol = protocol;
			this.subProtocol = subProtocol;
			this.code = code;
		}

		public String toString() {
			return protocol + "/" + subProtocol + ": " + code;
		}
	}

	public final String address;
	public volatile String name = "HC-07", pin = "1234", passcode = NrcCipher.PASSCODE;
	/** The phone's bond with this box (BluetoothDevice.BOND_*). */
	public volatile int bondState = 10;
	public volatile int irState = IDLE;
	public volatile int comboDelay = -1;
	/** Protocol set by SetCurrentProtocol / added by SetAddProtocol: "id/sub: body hex". */
	public volatile String currentProtocol;
	public final List<String> protocols = Collections.synchronizedList(new ArrayList<String>());
	public final List<IrSignal> sent = Collections.synchronizedList(new ArrayList<IrSignal>());
	/** Every request frame taken: {op type, opcode, transId}. */
	public final List<long[]> requests = Collections.synchronizedList(new ArrayList<long[]>());
	/** Address byte of the remote the user points at the box while it learns. */
	public volatile int learntRemote = 0x40;
	/** Keys pressed on that remote so far; the next press sends command 0x10 + presses. */
	public volatile int presses = 0;
	public volatile long rxDelayMs = 300;
	private final Map<Integer, Integer> failures = new HashMap<Integer, Integer>();
	private Link link;

	public NrcBox(String address) {
		this.address = address;
	}

	/** Only the stand-in box, unpaired and idle, is in reach. */
	public static NrcBox reset() {
		inReach.clear();
		NrcBox box = new NrcBox(ADDRESS);
		inReach.add(box);
		return box;
	}

	public static NrcBox standIn() {
		return at(ADDRESS);
	}

	public static NrcBox at(String address) {
		synchronized (inReach) {
			for (NrcBox b : inReach) {
				if (b.address.equalsIgnoreCase(address)) {
					return b;
				}
			}
		}
		return null;
	}

	public static List<NrcBox> inReach() {
		synchronized (inReach) {
			return new ArrayList<NrcBox>(inReach);
		}
	}

	/** The next request with this opcode is answered with the error code (none: no answer). */
	public void failNext(int opcode, Integer code) {
		synchronized (failures) {
			failures.put(opcode, code);
		}
	}

	/** Switched off: it drops its link and leaves reach. */
	public void powerOff() {
		inReach.remove(this);
		detach(null);
	}

	public synchronized void attach(InputStream fromApp, OutputStream toApp, Object socket) {
		detach(null);
		link = new Link(fromApp, toApp, socket);
		link.start();
	}

	/** Drops the link of that socket (any link for null). */
	public synchronized void detach(Object socket) {
		if (link != null && (socket == null || link.socket == socket)) {
			link.running = false;
			try {
				link.out.close();
			} catch (IOException e) {
			}
			link = null;
		}
	}

	/** The box end of one RFCOMM connection. */
	private class Link extends Thread {
		final InputStream in;
		final OutputStream out;
		final Object socket;
		volatile boolean running = true;
		boolean authorised = false;
		long pushAt = 0, eventId = 1;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Link(InputStream in, OutputStream out, Object socket) {
			super("nrc-box");
			setDaemon(true);
			this.in = in;
			this.out = out;
			this.socket = socket;
			irState = IDLE;
		}

		public void run() {
			try {
				while (running) {
					int n = in.available();
					if (n > 0) {
						byte[] b = new byte[n];
						buf.write(b, 0, in.read(b, 0, n));
						frames();
					}
					if (pushAt != 0 && System.currentTimeMillis() >= pushAt) {
						pushAt = 0;
						send(3, 0xB100, eventId++, pulses(learntRemote, 0x10 + presses++));
					}
					Thread.sleep(5);
				}
			} catch (Exception e) {
				running = false;
			}
		}

		/** Takes every whole frame from buf, skipping bytes until the magic "VTYY". */
		private void frames() throws IOException {
			byte[] b = buf.toByteArray();
			int p = 0;
			while (b.length - p >= 6) {
				if (!(b[p] == 0x56 && b[p + 1] == 0x54 && b[p + 2] == 0x59 && b[p + 3] == 0x59)) {
					p++;
					continue;
				}
				int len = u16(b, p + 4);
				if (b.length - p < 6 + len) {
					break;
				}
				handle(b, p, len);
				p += 6 + len;
			}
			buf.reset();
			buf.write(b, p, b.length - p);
		}

		private void handle(byte[] b, int p, int len) throws IOException {
			int opType = u16(b, p + 6) >> 12, opcode = u16(b, p + 8);
			if (len == 4) {
				if (opType == 4) {
					out.write(new byte[] { 0x56, 0x54, 0x59, 0x59, 4, 0, 0, 0x40, 0, (byte) 0xF0 });
					out.flush();
				}
				return;
			}
			long transId = u16(b, p + 10) | ((long) u16(b, p + 12) << 16);
			byte[] payload = new byte[u16(b, p + 14)];
			System.arraycopy(b, p + 16, payload, 0, payload.length);
			requests.add(new long[] { opType, opcode, transId });
			Integer code;
			synchronized (failures) {
				boolean fail = failures.containsKey(opcode);
				code = fail ? failures.remove(opcode) : Integer.valueOf(request(opcode, payload));
				if (fail && code == null) {
					return;
				}
			}
			byte[] reply = new byte[8];
			put32(reply, 0, transId);
			put32(reply, 4, code);
			send(opcode < 0x2000 ? 5 : opcode < 0x5000 ? 6 : 7, opcode, -1, reply);
			if (opcode == 0x7400 && code == OK) {
				pushAt = System.currentTimeMillis() + rxDelayMs;
			}
		}

		/** Does what the request asks and gives the response code. */
		private int request(int opcode, byte[] payload) {
			if (opcode == 0x7000) {
				authorised = new String(NrcCipher.decrypt1(payload)).equals(passcode);
				return authorised ? OK : NOT_ALLOWED;
			}
			if (!authorised) {
				return NOT_ALLOWED;
			}
			switch (opcode) {
			case 0x7001:
				authorised = false;
				return OK;
			case 0x7300:
				return state(irState != RX, TX);
			case 0x7400:
				return state(irState != TX, RX);
			case 0x7301:
			case 0x7401:
				pushAt = 0;
				return state(true, IDLE);
			case 0x7210:
			case 0x7211:
				return OK;
			case 0x7310:
			case 0x7313:
				if (irState != TX) {
					return NOT_ALLOWED;
				}
				return signals(NrcCipher.decrypt1(payload), opcode == 0x7313) ? OK : BAD_PARAM;
			case 0x1001:
			case 0x1002:
				if (payload.length <= 4) {
					return BAD_PARAM;
				}
				String protocol = u16(payload, 0) + "/" + u16(payload, 2) + ": " + hex(payload, 4);
				if (opcode == 0x1001) {
					currentProtocol = protocol;
				} else {
					protocols.add(protocol);
				}
				return OK;
			case 0x1010:
				if (payload.length != 1) {
					return BAD_PARAM;
				}
				comboDelay = payload[0] & 0xff;
				return OK;
			default:
				return NOT_ALLOWED;
			}
		}

		private int state(boolean allowed, int to) {
			if (!allowed) {
				return NOT_ALLOWED;
			}
			irState = to;
			return OK;
		}

		/** Logs the key signals of a send (one) or a combo (count byte first); false if malformed. */
		private boolean signals(byte[] s, boolean combo) {
			int count = combo ? s[0] & 0xff : 1, p = combo ? 1 : 0;
			List<IrSignal> out = new ArrayList<IrSignal>();
			for (int i = 0; i < count; i++) {
				if (s.length < p + 8 || s.length < p + 8 + u16(s, p + 6)) {
					return false;
				}
				StringBuilder code = new StringBuilder().append(s[p + 5] & 0xff);
				for (int j = 0; j < u16(s, p + 6); j++) {
					code.append(' ').append(s[p + 8 + j] & 0xff);
				}
				out.add(new IrSignal(u16(s, p), u16(s, p + 2), code.toString()));
				p += 8 + u16(s, p + 6);
			}
			if (p != s.length) {
				return false;
			}
			sent.addAll(out);
			return true;
		}

		/** A frame with a Complex body, or a response body when transId is -1. */
		private void send(int opType, int opcode, long transId, byte[] body) throws IOException {
			int head = transId < 0 ? 0 : 6;
			byte[] f = new byte[10 + head + body.length];
			f[0] = 0x56;
			f[1] = 0x54;
			f[2] = 0x59;
			f[3] = 0x59;
			put16(f, 4, f.length - 6);
			put16(f, 6, opType << 12);
			put16(f, 8, opcode);
			if (head > 0) {
				put32(f, 10, transId);
				put16(f, 14, body.length);
			}
			System.arraycopy(body, 0, f, 10 + head, body.length);
			out.write(f);
			out.flush();
		}
	}

	/**
	 * The pulses a remote sends for one key: leader 9 ms mark + 4.5 ms space, then the address
	 * and command bytes LSB first (560 us mark, 560 us space for 0, 1690 us for 1), a final mark.
	 * Each pulse u16 LE: bit 15 level, bit 14 unit of 100 us, bits 13-0 duration.
	 */
	public static byte[] pulses(int address, int command) {
		int[] w = new int[35];
		w[0] = 0x8000 | 0x4000 | 90;
		w[1] = 0x4000 | 45;
		int bits = (address & 0xff) | (command & 0xff) << 8;
		for (int i = 0; i < 16; i++) {
			w[2 + 2 * i] = 0x8000 | 560;
			w[3 + 2 * i] = (bits >> i & 1) == 1 ? 1690 : 560;
		}
		w[34] = 0x8000 | 560;
		byte[] b = new byte[w.length * 2];
		for (int i = 0; i < w.length; i++) {
			put16(b, 2 * i, w[i]);
		}
		return b;
	}

	static int u16(byte[] b, int p) {
		return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
	}

	static void put16(byte[] b, int p, int v) {
		b[p] = (byte) v;
		b[p + 1] = (byte) (v >> 8);
	}

	static void put32(byte[] b, int p, long v) {
		put16(b, p, (int) v);
		put16(b, p + 2, (int) (v >> 16));
	}

	static String hex(byte[] b, int from) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < b.length; i++) {
			s.append(String.format("%02x", b[i] & 0xff));
		}
		return s.toString();
	}
}
