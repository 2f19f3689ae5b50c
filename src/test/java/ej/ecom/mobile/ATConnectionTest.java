package ej.ecom.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

/**
 * Tests of ATConnection on the modem stand-in, which echoes each command, then answers OK.
 */
public class ATConnectionTest {

	/**
	 * All tests share this single instance, so each test must read back its whole reply, or the
	 * next test reads leftover bytes.
	 */
	private final ATConnection connection = ATConnection.getInstance();

	/**
	 * Reads the whole pending reply.
	 */
	private String readReply() throws IOException {
		byte[] b = new byte[64];
		return new String(b, 0, connection.read(b, 0, b.length));
	}

	/**
	 * A text command goes out and its reply is read back.
	 */
	@Test
	public void textCommandIsAnswered() throws IOException {
		connection.sendCommand("AT+CSQ\r");
		// The reply is the echoed command, then an OK line.
		assertEquals("AT+CSQ\r\r\nOK\r\n", readReply());
	}

	/**
	 * Only the given slice of a byte array goes out.
	 */
	@Test
	public void onlyTheSliceIsSent() throws IOException {
		// Offset 2 and length 7 select "AT+CSQ\r" and drop the "xx" and "yy" around it.
		connection.sendCommand("xxAT+CSQ\ryy".getBytes(), 2, 7);
		assertEquals("AT+CSQ\r\r\nOK\r\n", readReply());
	}

	/**
	 * A reply longer than the length asked for is read in pieces, at the given offset.
	 */
	@Test
	public void replyIsReadInPiecesAtTheOffset() throws IOException {
		connection.sendCommand("AT\r");
		byte[] b = new byte[16];
		// Asking for 4 bytes returns "AT\r\r". The next read, at offset 6, returns the 5 bytes
		// left, "\nOK\r\n", so the 9 bytes from offset 2 hold the whole reply.
		assertEquals(4, connection.read(b, 2, 4));
		assertEquals(5, connection.read(b, 6, 10));
		assertEquals("AT\r\r\nOK\r\n", new String(b, 2, 9));
	}

	/**
	 * A null buffer or a bad offset or length fails at once, without waiting for data.
	 */
	@Test(timeout = 5000)
	public void badArgumentsFailWithoutWaiting() {
		byte[] b = new byte[8];
		assertThrows(NullPointerException.class, () -> connection.read(null, 0, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> connection.read(b, -1, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> connection.read(b, 0, -1));
		// Offset 1 plus length 8 is 9, which goes past the end of an 8-byte array.
		assertThrows(IndexOutOfBoundsException.class, () -> connection.read(b, 1, 8));
	}

	/**
	 * A command whose reply does not fit in the modem fails with an IOException.
	 */
	@Test
	public void commandTooLongForTheModemFails() {
		// This builds a command of 1020 'A' characters.
		assertThrows(IOException.class, () -> connection.sendCommand(new String(new char[1020]).replace('\0', 'A')));
	}
}
