package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.star.yytv.controller.bt.NrcBoxDevice;
import com.star.yytv.controller.bt.RoomConfiguration;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import box.NrcBox;
import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcKeySignalRaw;
import yytv.nrclib.helperobj.NrcPlParameterLearn;
import yytv.nrclib.helperobj.NrcPlResultLearn;

/**
 * The rules the remote-control jobs rest on: frames and transaction ids, TX/RX switching, channel
 * numbers to digit keys, error replies and timeouts of the box, the learn reply of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRulesTest {

	@After
	public void tearDown() throws Exception {
		Remote.tearDown();
	}

	/**
	 * Joins the opcode of each logged request in hex with single spaces, so 0x7300 reads "7300";
	 * trim drops the last space, and an empty log gives "".
	 */
	private static String opcodes(NrcBox box) {
		String s = "";
		for (long[] r : box.requests) {
			s += Long.toHexString(r[1]) + " ";
		}
		return s.trim();
	}

	/**
	 * The room is read only after waitReady, so callers get one whose box link is up.
	 */
	private static RoomConfiguration connectedRoom() {
		AppHost.launch();
		Remote.waitReady();
		return RoomConfiguration.getCurrentRoom();
	}

	@Test
	public void framesCarryConsecutiveTransactionIdsAndTheBoxSwitchesBetweenTxAndRx() throws Exception {
		NrcBox box = Remote.pairedRoom();
		RoomConfiguration room = connectedRoom();
		NrcBoxDevice device = room.getBox();
		room.sendGeneralTVKey(null, "key7");
		byte[] raw = device.receiveRawCode();
		assertEquals(NrcBox.RX, box.irState);
		// The first pulse word the box pushes is the leader mark: 90 units of 100 us, decoded here
		// as 9000.
		assertEquals(9000, new NrcKeySignalRaw(raw).getIntArrayCode()[0]);
		device.receiveRawCode();
		room.sendGeneralTVKey(null, "ok");
		room.sendGeneralTVKey(null, "no such key");
		// 7000 is the passcode check; "no such key" adds no frame, so the log ends with the TX
		// start and the send of "ok".
		assertEquals("7000 7300 7310 7301 7400 7400 7400 7401 7300 7310", opcodes(box));
		// Only key7 and ok reach the IR log, their codes ending in 7 and 20; the unknown key logs
		// nothing.
		assertEquals("[1/2: 1 2 7, 1/2: 1 2 20]", box.sent.toString());
		// Starting at 1 leaves the first frame's op type unchecked; every later id must equal the
		// first plus its index, so ids rise by one with no gaps.
		for (int i = 1; i < box.requests.size(); i++) {
			assertEquals(box.requests.get(0)[2] + i, box.requests.get(i)[2]);
			assertEquals(2, box.requests.get(i)[0]);
		}
	}

	@Test
	public void aChannelNumberIsSentAsItsDigitsUpToFourThenOk() throws Exception {
		NrcBox box = Remote.pairedRoom();
		RoomConfiguration room = connectedRoom();
		assertTrue(room.switchChannel(7));
		assertTrue(room.switchChannel(105));
		assertTrue(room.switchChannel(12345));
		// One 7300 serves all three channels, so TX stays on between them. A single digit goes as
		// a plain send (7310), and more digits go as one combo (7313) whose signals the box logs
		// in order. Ok then follows as its own send, and 12345 keeps only its last four digits, 2
		// 3 4 5.
		assertEquals("7000 7300 7310 7310 7313 7310 7313 7310", opcodes(box));
		assertEquals("[1/2: 1 2 7, 1/2: 1 2 20, 1/2: 1 2 1, 1/2: 1 2 0, 1/2: 1 2 5, 1/2: 1 2 20, "
				+ "1/2: 1 2 2, 1/2: 1 2 3, 1/2: 1 2 4, 1/2: 1 2 5, 1/2: 1 2 20]", box.sent.toString());
	}

	@Test
	public void aRefusedOrUnansweredModeChangeLosesTheKeyWithAToast() throws Exception {
		NrcBox box = Remote.pairedRoom();
		RoomConfiguration room = connectedRoom();
		// The next TX start is answered NOT_ALLOWED, so the power key is lost and the toast shows.
		box.failNext(0x7300, NrcBox.NOT_ALLOWED);
		room.sendGeneralTVKey(null, "power");
		assertTrue(ShadowToast.showedToast("与摇摇精灵通讯错误, 请稍候再尝试"));
		room.sendGeneralTVKey(null, "power");
		room.getBox().exitTxState();
		// With null the box gives no reply to the next TX start, so the mute waits out the app's
		// timeout, at least 3 s here, and ends with one more toast.
		box.failNext(0x7300, null);
		int toasts = ShadowToast.shownToastCount();
		long start = System.currentTimeMillis();
		room.sendGeneralTVKey(null, "mute");
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("7000 7300 7310 7300 7310 7301 7300 7310 7300", opcodes(box));
		// Only the retried power key, code 29, reaches the IR log.
		assertEquals("[1/2: 1 2 29]", box.sent.toString());
	}

	@Test
	public void aBoxThatRefusesThePasscodeStaysUnconnected() throws Exception {
		NrcBox box = Remote.pairedRoom();
		// The decrypted passcode no longer matches, so the box answers 0x7000 with NOT_ALLOWED and
		// the app ends with 0x7001.
		box.passcode = "another box";
		AppHost.launch();
		Remote.until("the failed connect", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("连接接摇摇精灵失败");
			}
		});
		assertFalse(RoomConfiguration.getCurrentRoom().isBoxReady());
		assertEquals("7000 7001", opcodes(box));
	}

	@Test
	public void theLearnReplyGivesTheServersResult() throws Exception {
		AppHost.startStandIns();
		NrcPlParameterLearn param = new NrcPlParameterLearn();
		param.setDevType(1);
		param.setDevBrand("长虹");
		param.setDevModel("EC6108");
		// With no keys added, the server stub answers 500.
		assertEquals(500, NrcServerStub.getInstance().learn(param).getRetcode());
		// These pulses carry address 0x21 and command 0x5a, read back below as 33 and 90.
		param.AddRawKeyCode("vol+", NrcBox.pulses(0x21, 0x5a));
		byte[] unknown = NrcBox.pulses(0x21, 0x5b);
		// Byte 0 is the low byte of the leader word; 30 in place of 90 shortens the leader mark
		// from 9 ms to 3 ms.
		unknown[0] = 30;
		param.AddRawKeyCode("vol-", unknown);
		NrcPlResultLearn partial = NrcServerStub.getInstance().learn(param);
		// One learnt key of the two gives retcode 1, and the sub-protocol is the address byte
		// 0x21, that is 33.
		assertEquals(1, partial.getRetcode());
		assertEquals("1 33 90", partial.getCodeset().getKeyCode_s("vol+"));
		assertEquals(33, partial.getProtcocol().getSubProtocolId());
		NrcPlParameterLearn other = new NrcPlParameterLearn();
		other.setDevType(1);
		other.AddRawKeyCode("power", unknown);
		// A request whose only key has the changed pulses gets 200.
		assertEquals(200, NrcServerStub.getInstance().learn(other).getRetcode());
	}
}
