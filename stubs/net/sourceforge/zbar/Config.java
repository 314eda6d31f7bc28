/*
 * Stand-in for ZBar's Android binding net.sourceforge.zbar.Config (ZBar's Android build is not on
 * Maven Central and its native code can't run on this JVM): the configuration keys this app sets.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
