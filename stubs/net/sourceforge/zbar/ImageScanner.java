// Stand-in for the ZBar library's ImageScanner, whose native code can't load on the JVM: the
// decoding is handed on to ZXing, for the symbologies that setConfig enables (symbol 0: all).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

	/**
	 * Only these three symbologies can be enabled or found here, whereas ZBar supports more.
	 */
	private static final Map<Integer, BarcodeFormat> FORMATS = new HashMap<Integer, BarcodeFormat>();
	static {
		FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
		FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
		FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
	}

	/**
	 * Starts empty, so scanImage returns 0 until setConfig enables a symbology, whereas ZBar's
	 * scanner starts with its symbologies enabled.
	 */
	private final Set<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
	private SymbolSet results = new SymbolSet();

	/**
	 * Only ENABLE changes anything: every row and column is scanned at any density.
	 */
	public void setConfig(int symbol, int config, int value) {
		if (config != Config.ENABLE) {
			return;
		}
		Iterable<BarcodeFormat> formats = symbol == 0 ? FORMATS.values()
				: Collections.singleton(FORMATS.get(symbol));
		for (BarcodeFormat format : formats) {
			if (value != 0) {
				enabled.add(format);
			} else {
				enabled.remove(format);
			}
		}
	}

	/**
	 * Returns how many symbols the image holds; getResults gives them.
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (enabled.isEmpty()) {
			return 0;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, enabled);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
				image.data, image.width, image.height, 0, 0, image.width, image.height, false)));
		try {
			for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(bitmap, hints)) {
				results.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// nothing found in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
