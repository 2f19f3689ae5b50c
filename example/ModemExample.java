import java.io.IOException;

import ej.ecom.mobile.ATConnection;
import ej.ecom.mobile.PDPSession;

/**
 * Sends AT commands to the modem and prints their replies, then activates and deactivates a PDP
 * session.
 * <p>
 * Usage: ModemExample APN LOGIN PASSWORD [AT-COMMAND ...]
 */
public class ModemExample {

	/**
	 * Runs the example.
	 * 
	 * @param args
	 *            the APN, login and password of the session, then the AT commands to send
	 * @throws IOException
	 *             if a command or the session failed
	 */
	public static void main(String[] args) throws IOException {
		ATConnection connection = ATConnection.getInstance();
		byte[] buffer = new byte[ATConnection.DATARECEIVED_BUFFER_LENGTH];
		// The first three arguments are the APN, login and password of the session, so AT commands
		// start at index 3.
		for (int i = 3; i < args.length; i++) {
			// The modem takes a command once it is ended by a carriage return.
			connection.sendCommand(args[i] + "\r");
			String reply = "";
			// A reply may come in several reads, so reading goes on until the text ends with a
			// final OK or ERROR line.
			while (!reply.endsWith("OK\r\n") && !reply.endsWith("ERROR\r\n")) {
				int length = connection.read(buffer, 0, buffer.length);
				reply += new String(buffer, 0, length);
			}
			System.out.print(reply);
		}

		// The session is only opened once every command has had its full reply.
		PDPSession session = new PDPSession(args[0], args[1], args[2]);
		session.activate();
		printState(session);
		session.deactivate();
		printState(session);
	}

	/**
	 * Prints the state of a session.
	 * 
	 * @param session
	 *            the session
	 */
	private static void printState(PDPSession session) {
		System.out.println("PDP session " + (session.getState() == PDPSession.ACTIVATED ? "ACTIVATED" : "DEACTIVATED"));
	}
}
