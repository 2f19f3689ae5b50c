package ej.sni;

/**
 * Stand-in for the embedded Java platform's SNI class, for builds and tests on a JVM.
 */
public class SNI {

	/**
	 * Do not instantiate
	 */
	private SNI() {
	}

	/**
	 * Writes the characters of a string as bytes into an array, followed by a terminating NUL.
	 * 
	 * @param string
	 *            the string to convert
	 * @param cString
	 *            the array to write to, at least one byte longer than the string
	 */
	public static void toCString(String string, byte[] cString) {
		int length = string.length();
		for (int i = 0; i < length; i++) {
			cString[i] = (byte) string.charAt(i);
		}
		cString[length] = 0;
	}
}
