package ej.ecom.mobile;

import ej.bon.Immortals;
import ej.ecom.mobile.natives.NativeAT;
import ej.sni.SNI;

import java.io.IOException;

/**
 * Class to access cellular radio SIM through AT commands
 */
public class ATConnection {

	/** The AT connection singleton. */
	private static ATConnection instance = null;

	/**
	 * Returns an AT connection instance.
	 * 
	 * @return the single instance of the AT connection class.
	 */
	public synchronized static ATConnection getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if(instance == null)
			instance = new ATConnection();
		
		return instance;
	}

	/** Length of the receive buffer. */
	public static final int DATARECEIVED_BUFFER_LENGTH = 1024;

	/** The buffer where data are received from the carrier chip. */
	public static byte[] DataReceived = (byte[]) Immortals.deepImmortal(new byte[DATARECEIVED_BUFFER_LENGTH]); 

	/**
	 * Instantiates a new AT connection.
	 */
	private ATConnection(){
	}
	
	/**
	 * Send an AT command to the cellular radio SIM
	 * @param command command to send
	 * @throws IOException if a failure happened during the send of the CMD
	 */
	public void sendCommand(String command) throws IOException{
		// One extra byte leaves room for the terminating NUL; "AT" needs 3 bytes, and the length
		// sent includes that NUL.
		byte[] data = new byte[command.length()+1];
		SNI.toCString(command, data);
		int res = NativeAT.sendData(data, data.length);
		if(res < 0){
			throw new IOException();
		} 
	}
	
	/**
	 * Send an AT command to the cellular radio SIM
	 * @param data byte buffer containing the data to send
	 * @param offset offset of the data to send
	 * @param len length of the data to send
	 * @throws IOException if a failure happened during the send of the CMD
	 */
	public void sendCommand(byte[] data, int offset, int len) throws IOException{
		// The native call takes no offset, so the slice is copied to a fresh array that starts at
		// index 0.
		byte[] buffer = new byte[len];
		System.arraycopy(data, offset, buffer, 0, len);
		int res = NativeAT.sendData(buffer, buffer.length);
		if(res < 0){
			throw new IOException();
		} 	
	}
	
	/**
	 * Used to read the result of an AT command
	 * @param b byte buffer where read data will be stored
	 * @param offset offset of the buffer
	 * @param len length of the read data
	 * @return The size of the data received that has been written in byte buffer 
	 * @throws IOException if a failure happened during the read operation 
	 */
	public int read(byte[] b, int offset, int len) throws IOException{
		int res = 0;
		if(b == null){
			throw new NullPointerException();
		}
		// The bounds are checked before waiting, so bad arguments fail at once instead of
		// blocking.
		if(offset < 0 || len < 0 || offset + len > b.length){
			throw new IndexOutOfBoundsException();
		}
		if(len == 0){
			return 0;
		}
		
		// Wait for some data
		NativeAT.waitForData();
		
		// Data are available
		synchronized (DataReceived) {
			// Each call returns at most DATARECEIVED_BUFFER_LENGTH bytes; asking for 4096 yields
			// up to 1024.
			int length = Math.min(len, DataReceived.length);
			res = NativeAT.readData(DataReceived, length);
			// A result of zero copies nothing and returns 0.
			if(res > 0){
				System.arraycopy(DataReceived, 0, b, offset, res);
			}else if(res < 0){
				throw new IOException();
			}
		}
		return res;
	}
}
