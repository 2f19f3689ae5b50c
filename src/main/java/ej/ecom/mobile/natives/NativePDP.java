package ej.ecom.mobile.natives;

/**
 * Native interface to activate and deactivate PDP sessions.
 * Activation returns a session id which is then passed to the
 * other native calls.
 */
public class NativePDP {

	/**
	 * Do not instantiate
	 */
	private NativePDP() {
	}
	
	/**
	 * Activates the PDP context. 
	 * 
	 * @param name The access point name buffer
	 * @param nameLength the length of the name of the APN 
	 * @param login The login buffer
	 * @param loginLength the length of the login of the APN 
	 * @param pwd The password buffer
	 * @param pwdLength the length of the password of the APN 
	 * @return the session id if PDP has been activated and negative if not
	 */
	public static native int activate(byte[] name, int nameLength, byte[] login, int loginLength, byte[] pwd, int pwdLength);
	
	/**
	 * Deactivates the given session.
	 * 
	 * @param id The session id to disconnect.
	 * @return 0 if success and a negative number if not
	 */
	public static native int deactivate(int id);

	/**
	 * Waits until the given session is deactivated.
	 * 
	 * @param sessionId the id of the session 
	 */
	public static native void waitDeactivation(int sessionId);

	/**
	 * Used to know native APN maximum string size 
	 * @return the max number of bytes of the APN
	 */
	public static native int getAPNMaxSize();

	/**
	 * Used to know native LOGIN maximum string size 
	 * @return the max number of bytes of the Login
	 */
	public static native int getLoginMaxSize();

	/**
	 * Used to know native PWD maximum string size 
	 * @return the max number of bytes of the Password
	 */
	public static native int getPwdMaxSize();
}
