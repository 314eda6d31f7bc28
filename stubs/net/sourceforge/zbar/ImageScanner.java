/*
 * Stand-in for ZBar's Android binding net.sourceforge.zbar.ImageScanner. ZBar's native scanner
 * can't run on this JVM, so scanImage hands the frame's luminance bytes to ZXing, which decodes
 * EAN-13 and the other 1D product codes (EAN-8, UPC-A, UPC-E).
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
		// Only EAN and UPC codes are decoded here, unlike ZBar, whose scanner also finds QR Code,
		// Code 128 and other symbologies by default.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
	}

	/** ZXing picks its own scan lines, so the density settings leave nothing to set. */
	public void setConfig(int symbol, int config, int value) {
	}

	/** Returns the number of symbols found; getResults then holds them. */
	public int scanImage(Image image) {
		List<Symbol> symbols = new ArrayList<Symbol>();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
				image.width, image.height, 0, 0, image.width, image.height, false);
		try {
			Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
			for (Result result : found) {
				symbols.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// no barcode in this frame
		}
		results = new SymbolSet(symbols);
		return symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
