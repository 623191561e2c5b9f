// Stand-in for the ZBar library's Image: a frame for ImageScanner; "Y800" is 8-bit grey, one byte
// a pixel, row by row (the leading plane of a camera preview frame).
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	/**
	 * format is ignored, so data are always read as Y800, unlike ZBar, which accepts other
	 * formats.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
