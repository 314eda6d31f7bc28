/*
 * Scans barcodes from the camera preview with ZBar and looks each code up in the drug database.
 * onCreate opens the camera, configures the scanner and hands the camera plus previewCb and
 * autoFocusCB to a CameraPreview. Every frame goes to previewCb; a hit stops the preview and fills
 * one reused AlertDialog. The dialog's buttons either restart scanning or open DrugActivity with
 * the found Drug. The fields mCamera, previewing and barcodeScanned are shared by the callbacks,
 * the dialog buttons and onPause/onResume, which release and reopen the camera.
 */
package com.vallara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraTestActivity extends Activity {

	/**
	 * Null while paused or when the camera could not be opened; releaseCamera sets it to null and
	 * onResume tests for that.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * Result of the last database lookup; the positive button passes it to DrugActivity.
	 */
	private Drug drug;
	private Handler autoFocusHandler;
	/**
	 * True from a decoded frame until a dialog button restarts the preview; the buttons test it so
	 * the restart runs once per scan.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Read by doAutoFocus: while false, the one-second autofocus loop stops.
	 */
	private boolean previewing = true;
	private AlertDialog alertDialog;
	private TextView dialogTextView;

	Button scanButton;

	ImageScanner scanner;

	static {
		// The native iconv library is loaded once, when the class is first initialised, before
		// onCreate creates the ImageScanner.
		System.loadLibrary("iconv");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_view);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// With density 3, ZBar scans every third column and every third row, which trades some
		// detection for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

		scanText = (TextView) findViewById(R.id.scanText);

		scanButton = (Button) findViewById(R.id.button_scan);

		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// One TextView is reused for every dialog message, both found and not found.
		dialogTextView = new TextView(this);
		dialogTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		alertDialog = new AlertDialog.Builder(this).create();
		// Only its buttons close the dialog, as only they restart the preview.
		alertDialog.setCancelable(false);

		// Resumes scanning by undoing what previewCb did on a hit: it reinstalls the preview
		// callback, restarts the preview, sets previewing and starts the autofocus chain again.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Pomiń", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (barcodeScanned) {
					barcodeScanned = false;
					scanText.setText(getResources().getString(R.string.scanning));
					mCamera.setPreviewCallback(previewCb);
					mCamera.startPreview();
					previewing = true;
					mCamera.autoFocus(autoFocusCB);
				}
			}
		});
		
		// The Drug travels as the Serializable extra "drug". finish() removes the scanner, so
		// going back from DrugActivity skips it.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Przejrzyj", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(getApplicationContext(), DrugActivity.class);
				i.putExtra("drug", drug);
				startActivity(i);
				
				finish();
			}
		});
		
		// Shown only when the code is not in the list; it restarts scanning the same way as the
		// negative button.
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (barcodeScanned) {
					barcodeScanned = false;
					scanText.setText(getResources().getString(R.string.scanning));
					mCamera.setPreviewCallback(previewCb);
					mCamera.startPreview();
					previewing = true;
					mCamera.autoFocus(autoFocusCB);
				}
			}
		});
	}

	public void onPause() {
		super.onPause();
		// The camera is held only while the activity is in the foreground.
		releaseCamera();
	}

	/**
	 * The camera released on pause is opened again, with a new preview that starts it.
	 */
	public void onResume() {
		super.onResume();
		// Runs only after a release. mCamera stays null if getCameraInstance fails again.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			previewing = true;
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			// The old preview is bound to the released camera, so it is replaced rather than
			// reused.
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	TextView scanText;

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The preview size is read for each frame so the Image dimensions match the byte
			// buffer.
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// ZBar reads "Y800" as width*height bytes of 8-bit luminance, which is the leading Y
			// plane of the default NV21 preview frame.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// Returns the number of symbols found; 0 means this frame had none.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				// Frames stop arriving before the dialog opens, and previewing=false ends the
				// autofocus loop.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				String ean = null;
				// If several symbols are decoded, ean keeps the data of the last one.
				for (Symbol sym : syms) {
					scanText.setText("");
					barcodeScanned = true;
					ean = sym.getData();
				}
		        
		        if (ean != null) {
		        	VallaraDatabase db = VallaraDatabase.getDatabase();
					
		        	// Null when the code is not on the list, which selects the else branch.
		        	drug = db.getDrugByEAN(ean);
		        	
		        	if (drug != null) {
		        		alertDialog.setTitle(ean);
		        		
		        		String message = "<font color=\"white\"><b>" + drug.getDrugNameFormDose() + "</b> jest lekiem refundowanym." +
		        				" Czy chcesz pejrzeć jego poziomy refundacji?</font>";
		        		dialogTextView.setText(Html.fromHtml(message));
		        		
		        		alertDialog.setView(dialogTextView);
		        		alertDialog.setIcon(R.drawable.tick);
		        		alertDialog.show();
		        		
		        		// getButton is called after show() because the dialog's buttons exist only
		        		// once it has been created. If found, only Pomiń and Przejrzyj are
		        		// visible; otherwise only OK is.
		        		alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.INVISIBLE);
		        		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
		        		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		        	}
		        	else {
		        		alertDialog.setTitle(ean);
		        		
		        		String message = "<font color=\"white\">Rozpoznano kod produktu, ale nie został on znaleziony na liście leków refundowanych.</font>";
		        		dialogTextView.setText(Html.fromHtml(message));
		        		
		        		alertDialog.setView(dialogTextView);
		        		// Clears the tick icon that a previous found result left on the reused
		        		// dialog.
		        		alertDialog.setIcon(0);
		        		alertDialog.show();
		        		
		        		alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
		        		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
		        		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
		        	}
		        }
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// After each focus attempt, the next one is scheduled 1000 ms later.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	// Mimic continuous auto-focusing
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// The check ends the loop after a scan or a pause. releaseCamera clears previewing
			// before nulling mCamera, so a pending run does not call into a released camera.
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	private void releaseCamera() {
		if (mCamera != null) {
			// Clearing previewing and the preview callback before release stops pending focus runs
			// and further frames from touching the camera.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

}
