package ej.ecom.mobile.natives;

/**
 * Native interface for the mobile driver package
 */
public class NativeAT {
	/**
	 * Do not instantiate
	 */
	private NativeAT() {
	}

	/**
	 * Send data to the AT interface.
	 * 
	 * @param data
	 *            data to send using AT commands
	 * @param length
	 *            length of the data to send
	 * @return a negative value on failure
	 */
	public native static int sendData(byte[] data, int length);

	/**
	 * Reads the data from the lower layer. This is primarily used when AT
	 * commands are sent and responses have to be read.
	 * 
	 * @param data
	 *            buffer for the incoming data
	 * @param length
	 *            length of the data that should be received
	 * @return the length of the response in the buffer, negative on failure
	 */
	public native static int readData(byte[] data, int length);

	/**
	 * Waits until data are available.
	 */
	public native static void waitForData();
}
