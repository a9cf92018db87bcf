/*
 * Stand-in for the Unity player's activity: a plain Activity that the game's MainActivity
 * extends. The engine itself is not part of this project.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's, which starts and shows the player.
 */
public class UnityPlayerActivity extends Activity {
}
