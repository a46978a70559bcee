/*
 * Holds two static fields, a false flag and a zero counter, and no methods.
 */
package cc.mellatro.APIUtils;

public class MainTest {
	private static boolean running = false;
	private static int count = 0;
}
