/*
 * One static Random backs both methods, so seeding it, as the tests do by reflection, fixes every
 * draw.
 */
package sk.minotra.tubbybirds.util;

import java.util.Random;

public class RandomNum {
	private static final Random random = new Random();

	/** 0 .. n-1 */
	public static int getRandomUInt(int n) {
		return random.nextInt(n);
	}

	/** -n .. n */
	public static int getRandomInt(int n) {
		n = Math.abs(n);
		return random.nextInt(2 * n + 1) - n;
	}
}
