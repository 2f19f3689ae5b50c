package ej.bon;

/**
 * Stand-in for the embedded Java platform's Immortals class, for builds and tests on a JVM. On a
 * JVM no object is moved or collected while reachable, so every object is already immortal.
 */
public class Immortals {

	/**
	 * Do not instantiate
	 */
	private Immortals() {
	}

	/**
	 * Makes the given object and all objects it refers to immortal.
	 * 
	 * @param root
	 *            the object to make immortal
	 * @return the given object
	 */
	public static Object deepImmortal(Object root) {
		return root;
	}

	/**
	 * Runs the given code, allocating its objects as immortals.
	 * 
	 * @param runnable
	 *            the code to run
	 */
	public static void run(Runnable runnable) {
		// Objects come from the ordinary heap here. On the platform, run allocates them as
		// immortals.
		runnable.run();
	}
}
