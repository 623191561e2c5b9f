// Stand-in for the ZBar library's Symbol: a symbology number, and a decoded symbol's text.
package net.sourceforge.zbar;

public class Symbol {
	public static final int CODE39 = 39;
	public static final int QRCODE = 64;
	public static final int CODE128 = 128;

	/**
	 * Only the text is kept, whereas ZBar's Symbol also reports its type and location.
	 */
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
