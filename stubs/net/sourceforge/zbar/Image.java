/*
 * Stand-in for ZBar's Android binding net.sourceforge.zbar.Image: a frame of the given size and
 * format ("Y800": one 8-bit luminance byte a pixel, row by row) for ImageScanner.
 */
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	byte[] data;

	/**
	 * The format is ignored here, unlike ZBar, which stores it; the bytes are always read as
	 * luminance.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
