// Stands in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only the
// members that the game calls.
package com.nokia.mid.ui;

/**
 * Arguments go unchecked, while Nokia's startVibra rejects a frequency outside 0 to 100 or a
 * negative duration.
 */
public class DeviceControl
{
	/**
	 * The phone's vibra motor. The emulator has none, so nothing happens.
	 */
	public static void startVibra(int frequency, long duration)
	{
	}
}
