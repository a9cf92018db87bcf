/*
 * Stand-in for the Unity player (the game engine that hosts this SDK): UnitySendMessage prints
 * each message that reaches the game and keeps it for the example and the tests to read.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + ": " + message;
		// Only printed and kept here; Unity calls the method on the named GameObject.
		System.out.println("[game] " + line);
		messages.add(line);
	}
}
