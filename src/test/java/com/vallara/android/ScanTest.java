/*
 * Robolectric tests of the barcode scanner opened from the search screen. setUp reaches the camera
 * through the activity's mCamera field, and showPreview fires the surface callbacks by hand, which
 * starts the preview and autofocus. frame() draws a real EAN-13 image into a blank NV21 buffer,
 * and scan() feeds it to the preview callback. Decoding, the database lookup and the resulting
 * dialog therefore all run as they would on a device.
 */
package com.vallara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Scanning a package's EAN with the camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private SearchActivity search;
	private ActivityController<CameraTestActivity> controller;
	private CameraTestActivity scanner;
	private ShadowCamera camera;

	@Before
	public void setUp() throws Exception {
		search = DrugScreensTest.launch();
		search.findViewById(R.id.button_scan).performClick();
		controller = DrugScreensTest.nextController(search, CameraTestActivity.class);
		scanner = controller.get();
		showPreview();
	}

	/** Gives the scanner's camera preview its surface, as the system does when it shows. */
	private void showPreview() throws Exception {
		Field field = CameraTestActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		// The shadow reports preview and autofocus state and can call the camera's callbacks.
		camera = shadowOf((Camera) field.get(scanner));
		// The preview view is expected to be the first child of the cameraPreview frame.
		SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so every registered callback, CameraPreview's
		// included, is called as the system would.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
	}

	/** An NV21 frame of the camera's 640x480 preview, showing the EAN-13 code (or nothing). */
	private static byte[] frame(String ean) {
		// NV21 is a full-size Y plane followed by interleaved chroma at half its size: 640*480 +
		// 640*480/2 = 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// Setting every chroma byte to 128 leaves the colour neutral, so with luma 255 the empty
		// frame is plain white.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (ean != null) {
			BitMatrix code = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, 400, 160);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Bars are written only into the Y plane, offset by x+120 and y+160. The
						// 400-wide code is centred across 640 (120 + 400 + 120) and fills rows 160
						// to 319.
						frame[(y + 160) * 640 + x + 120] = 0;
					}
				}
			}
		}
		return frame;
	}

	private AlertDialog scan(String ean) {
		camera.invokePreviewCallback(frame(ean));
		// Returns null when no dialog has been shown, as for a frame without a code.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		// performClick also works on a hidden button, so visibility is asserted first.
		assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shippedEanOffersItsDrugThenSkipOrReview() {
		assertTrue(camera.isPreviewing());
		assertTrue(camera.hasRequestedAutoFocus());
		AlertDialog dialog = scan("5909990000029");
		assertEquals("5909990000029", shadowOf(dialog).getTitle());
		assertEquals("Atorwastatyna Próbka, tabl. powl., 20 mg jest lekiem refundowanym. Czy chcesz pejrzeć"
				+ " jego poziomy refundacji?", ((TextView) shadowOf(dialog).getView()).getText().toString());
		// For a known EAN the neutral button is hidden, leaving only skip (negative) and review
		// (positive).
		assertEquals(View.INVISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		// The preview stops while the dialog is up, so no further frames are decoded.
		assertFalse(camera.isPreviewing());

		// Back does not dismiss the dialog, so the user has to pick a button.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(camera.isPreviewing());
		// This EAN is the other refund row of the same drug, so it opens the same details screen.
		click(scan("5909990000036"), DialogInterface.BUTTON_POSITIVE);
		DrugActivity drug = DrugScreensTest.next(scanner, DrugActivity.class);
		assertEquals("Atorvastatinum", DrugScreensTest.text(drug, R.id.edit_active_substance));
		// Opening the drug's details also finishes the scanner.
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void unknownEanIsNotFoundAndOkScansOn() {
		AlertDialog dialog = scan("5901234123457");
		assertEquals("5901234123457", shadowOf(dialog).getTitle());
		assertEquals("Rozpoznano kod produktu, ale nie został on znaleziony na liście leków refundowanych.",
				((TextView) shadowOf(dialog).getView()).getText().toString());
		// For an unknown EAN the positive button is hidden, leaving only OK (neutral).
		assertEquals(View.INVISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// The status text is empty while the dialog shows and is set back to R.string.scanning
		// after OK.
		assertEquals("", DrugScreensTest.text(scanner, R.id.scanText));
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(camera.isPreviewing());
		assertEquals(scanner.getString(R.string.scanning), DrugScreensTest.text(scanner, R.id.scanText));
	}

	@Test
	public void scannerLeftAndResumedScansOn() throws Exception {
		// A full leave-and-return cycle. The surface callbacks are fired again, as the system does
		// when the view is shown again.
		controller.pause().stop().restart().start().resume();
		showPreview();
		assertTrue(camera.isPreviewing());
		click(scan("5901234123457"), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(camera.isPreviewing());
	}

	@Test
	public void frameWithoutCodeKeepsScanningWithAutofocusAndButtonCloses() {
		assertNull(scan(null));
		assertTrue(camera.isPreviewing());
		camera.invokeAutoFocusCallback(true, null);
		// A successful autofocus uses up the request. The scanner asks again after about a second,
		// which the idle below waits for.
		assertFalse(camera.hasRequestedAutoFocus());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(camera.hasRequestedAutoFocus());
		scanner.findViewById(R.id.button_scan).performClick();
		assertTrue(scanner.isFinishing());
	}
}
