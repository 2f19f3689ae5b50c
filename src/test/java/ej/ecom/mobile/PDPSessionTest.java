package ej.ecom.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ej.ecom.mobile.natives.NativePDP;
import ej.sni.SNI;

/**
 * Tests of PDPSession on the modem stand-in, which has 4 PDP contexts.
 */
public class PDPSessionTest {

	/**
	 * A session whose id is read and set as a subclass can.
	 */
	static class Session extends PDPSession {
		Session() {
			super("internet", "user", "secret");
		}
	}

	/**
	 * Activation and deactivation, repeated or refused by the native layer.
	 */
	@Test
	public void activateAndDeactivate() throws PDPSessionException {
		Session session = new Session();
		session.activate();
		assertEquals(PDPSession.ACTIVATED, session.getState());
		// A second activation is refused, and the session stays activated.
		assertThrows(PDPSessionException.class, session::activate);
		assertEquals(PDPSession.ACTIVATED, session.getState());

		int id = session.id;
		// With id -1 the native layer refuses the deactivation. The real id is put back afterwards
		// so the context can be freed.
		session.id = -1;
		assertThrows(PDPSessionException.class, session::deactivate);
		assertEquals(PDPSession.ACTIVATED, session.getState());
		session.id = id;

		session.deactivate();
		assertEquals(PDPSession.DEACTIVATED, session.getState());
		// Deactivating a session that is already deactivated throws nothing.
		session.deactivate();
		assertEquals(PDPSession.DEACTIVATED, session.getState());
	}

	/**
	 * A session does not fill the shared buffers while another session's activation holds them.
	 */
	@Test
	public void activationWaitsForTheSharedBuffers() throws Exception {
		final Session session = new Session();
		Thread activation = new Thread(() -> {
			try {
				session.activate();
			} catch (PDPSessionException e) {
				throw new RuntimeException(e);
			}
		});
		// Activation is started while this lock is held. If "web" is still in the buffer after 200
		// ms, activation waited for the lock before writing.
		synchronized (PDPSession.apnBuffer) {
			SNI.toCString("web", PDPSession.apnBuffer);
			activation.start();
			activation.join(200);
			assertEquals("web", new String(PDPSession.apnBuffer, 0, 3));
		}
		// Activation can only go on once the lock is released.
		activation.join(5000);
		assertEquals(PDPSession.ACTIVATED, session.getState());
		session.deactivate();
	}

	/**
	 * Activation fails when every context is in use, and the session stays deactivated.
	 */
	@Test
	public void activateFailsWhenEveryContextIsInUse() throws PDPSessionException {
		List<PDPSession> sessions = new ArrayList<PDPSession>();
		try {
			// Four active sessions fill every context.
			for (int i = 0; i < 4; i++) {
				PDPSession session = new Session();
				session.activate();
				sessions.add(session);
			}
			PDPSession session = new Session();
			assertThrows(PDPSessionException.class, session::activate);
			assertEquals(PDPSession.DEACTIVATED, session.getState());
		} finally {
			// The contexts are freed even when an assertion fails, so later tests still find free
			// contexts.
			for (PDPSession session : sessions) {
				session.deactivate();
			}
		}
	}

	/**
	 * Waiting for a deactivation returns once the session is deactivated.
	 */
	@Test
	public void waitDeactivationReturnsOnceDeactivated() throws Exception {
		final Session session = new Session();
		session.activate();
		Thread waiter = new Thread(() -> NativePDP.waitDeactivation(session.id));
		waiter.start();
		waiter.join(200);
		// The waiter is still blocked while the session is active.
		assertTrue(waiter.isAlive());
		session.deactivate();
		waiter.join(5000);
		assertFalse(waiter.isAlive());
	}
}
