package ej.ecom.mobile;

import ej.bon.Immortals;
import ej.ecom.mobile.natives.NativePDP;
import ej.sni.SNI;

/**
 * Holds the APN and credentials of one PDP session. No network connection exists until activate()
 * succeeds, and id is meaningful only while ACTIVATED.
 */
public class PDPSession {

	/**
	 * The Constant DEACTIVATED.
	 */
	public static final int DEACTIVATED = 0;
	
	/**
	 * The Constant ACTIVATED.
	 */
	public static final int ACTIVATED = 1;

	/**
	 * The Constant UNKNOWN_SESSION_ID.
	 */
	private static final int UNKNOWN_SESSION_ID = -1;
	
	/**
	 * Access Point Name.
	 */
	private final String apn;
	
	/**
	 * Login.
	 */
	private final String login;
	
	/**
	 * Password.
	 */
	private final String password;
	
	/**
	 * State. DEACTIVATED or ACTIVATED. Returned by getState().
	 */
	protected int state;
	
	/**
	 * Id of this session.
	 */
	protected int id;
	

	/** Buffer used to pass the APN String to native implementation. */
	public static byte[] apnBuffer;
	/** Buffer used to pass the Login String to native implementation. */
	public static byte[] loginBuffer;
	/** Buffer used to pass the Password String to native implementation. */
	public static byte[] pwdBuffer;
	
	/**
	 * Allocate setup immortals buffers.
	 */
	static{
		// All sessions share these buffers, which are sized by the native maximum for each string.
		Immortals.run(new Runnable() {
			@Override
			public void run() {
				apnBuffer = new byte[NativePDP.getAPNMaxSize()];
				loginBuffer = new byte[NativePDP.getLoginMaxSize()];
				pwdBuffer = new byte[NativePDP.getPwdMaxSize()];
			}
		});

	}
	
	/**
	 * Creates a session with the specified strings. The effective connection to
	 * the mobile network is not established until the activate() is called.
	 * 
	 * @param apn
	 *            access point name used to create this session.
	 * @param login
	 *            login used to create this session.
	 * @param password
	 *            password used to create this session.
	 */
	public PDPSession(String apn, String login, String password) {
		this.apn = apn;
		this.login = login;
		this.password = password;
		// The id stays -1 until activation returns a native session id.
		this.id = UNKNOWN_SESSION_ID;
		this.state = DEACTIVATED;
	}

	/**
	 * This method allows to activate this PDP session.
	 * 
	 * @throws PDPSessionException The session is already activated or the
	 *             activation process failed.
	 */
	public synchronized void activate() throws PDPSessionException{
		// This check runs first, so a second activation fails before the shared buffers are
		// overwritten.
		if(state == ACTIVATED){
			throw new PDPSessionException("PDP session already activated");
		}
		
		int res;
		// All sessions share the buffers, so they are filled and passed to native under their lock.
		synchronized (apnBuffer) {
			/* Convert String to C string */
			// The lengths passed to native are Java character counts, without the terminating NUL.
			int apnLength = apn.length();
			SNI.toCString(apn, apnBuffer);
		
			int loginLength = login.length();
			SNI.toCString(login, loginBuffer);
		
			int pwdLength = password.length();
			SNI.toCString(password, pwdBuffer);

			res = NativePDP.activate(apnBuffer, apnLength, loginBuffer, loginLength, pwdBuffer, pwdLength);
		}
		// On failure the state stays DEACTIVATED and id is unchanged.
		if(res < 0){
			throw new PDPSessionException("Error occurred during PDP session activation");
		}
		this.id = res;
		this.state = ACTIVATED;
	}

	/**
	 * Deactivate this PDP session.
	 * After calling this method the state returned by calling getState() is DEACTIVATED 
	 * 
	 * @throws PDPSessionException The deactivation process failed.
	 */
	public synchronized void deactivate() throws PDPSessionException{
		// Deactivating an inactive session is a no-op, so repeated calls are harmless.
		if(state == DEACTIVATED){
			return;
		}
		int res = NativePDP.deactivate(id);
		// On failure the state stays ACTIVATED, so deactivation can be tried again.
		if(res < 0){
			throw new PDPSessionException("Error occurred during PDP session deactivation");
		}
		this.state = DEACTIVATED;
	}

	/**
	 * Gets the current state of the PDP session.
	 * 
	 * @return the current state of the PDP session. DEACTIVATED or ACTIVATED.
	 */
	public synchronized int getState() {
		return this.state;
	}
}
