/*
 * Holds the window size and data path that GLRender and OpenGlView read.
 */
package com.fenbezo.gamecore;

public class GlobalValues
{
	public static String DataPathRoot;
	public static int WindowWidth = 0;
	public static int WindowHeight = 0;
}
