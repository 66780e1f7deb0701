/*
 * Stand-in for the Cocos2d-x engine's renderer. It draws nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
