/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not in this source).
 * A plain Activity: the game's own screen builds its views on it.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
