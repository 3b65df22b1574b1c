package com.norvivia.spinner.lib.util;

import com.norvivia.spinner.lib.Constants;

import java.util.Random;

/**
 * Picks the fling speeds of the three spinner wheels from Constants.SPEEDS.
 */
public class Randomizer {

	private final Random random = new Random();

	public float[] getSpeeds() {
		float[] speeds = new float[3];
		for (int i = 0; i < speeds.length; i++) {
			speeds[i] = Constants.SPEEDS[random.nextInt(Constants.SPEEDS.length)];
		}
		return speeds;
	}
}
