/*
 * Holds the fixed volume and timing levels that dialing chooses among; the class has no state and
 * no methods.
 */
package com.norriria.geecall.util;

/**
 * Dialing constants shared by the screens that play DTMF tones.
 */
public class Utils {
	// Music stream volume levels (0 to 15) for the low, neutral and high DTMF settings
	public static final int DTMF_VOL_Low = 5;
	/**
	 * In the tests a stored dtmfVol or ToneTime of 1 gives Low or Slow, 3 gives High or Fast, and
	 * an unset one gives the Neutral value.
	 */
	public static final int DTMF_VOL_Neutral = 10;
	public static final int DTMF_VOL_High = 15;

	// Pause before each tone, in ms
	public static final int INTER_TONE_TIME_Slow = 300;
	public static final int INTER_TONE_TIME_Neutral = 200;
	public static final int INTER_TONE_TIME_Fast = 100;

	// Length of each tone, in ms
	public static final int TONE_TIME_Slow = 400;
	public static final int TONE_TIME_Neutral = 250;
	public static final int TONE_TIME_Fast = 150;
}
