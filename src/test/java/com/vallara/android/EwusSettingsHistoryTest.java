/*
 * Robolectric tests for the e-WUŚ settings screen and the check history. The settings test taps
 * preferences by list position, answers their dialogs and then reads default SharedPreferences,
 * which shows that the screen writes the same keys the check reads. The history test writes rows
 * straight into EwusDatabase, then checks their order, icons and texts, and the confirmation step
 * before clearing.
 */
package com.vallara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallara.android.ewus.PatientInfo.InsuranceStatus;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The e-WUŚ settings screen and the history of checks. */
@RunWith(RobolectricTestRunner.class)
public class EwusSettingsHistoryTest {

	private static AlertDialog tapPreference(EwusPreferencesActivity settings, int position) {
		ListView list = settings.getListView();
		list.performItemClick(null, position, 0);
		// Idling lets the preference's dialog be built and shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static EditText typeInto(EwusPreferencesActivity settings, int position, String text, int button) {
		AlertDialog dialog = tapPreference(settings, position);
		EditText edit = dialog.findViewById(R.id.edit_preference);
		edit.setText(text);
		// The button decides whether the text is kept. Positive stores it and negative discards
		// it.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the field so the caller can still inspect its input type after the dialog has
		// closed.
		return edit;
	}

	@Test
	public void settingsScreenStoresWhatCheckReads() {
		EwusActivity ewus = EwusCheckTest.open();
		ewus.findViewById(R.id.button_settings).performClick();
		EwusPreferencesActivity settings = DrugScreensTest.next(ewus, EwusPreferencesActivity.class);
		shadowOf(Looper.getMainLooper()).idle();

		// Item 6 of the first list preference is stored as domain "07", and item 1 of the second
		// as operatorType "świadczeniodawca".
		shadowOf(tapPreference(settings, 0)).clickOnItem(6);
		shadowOf(tapPreference(settings, 1)).clickOnItem(1);
		EditText login = typeInto(settings, 3, "TEST", DialogInterface.BUTTON_POSITIVE);
		EditText password = typeInto(settings, 4, "qwerty!@#", DialogInterface.BUTTON_POSITIVE);
		// This entry is cancelled, so idntSwd stays unset and reads back as null below.
		typeInto(settings, 2, "123456789", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		// The login field uses the visible-password variation without TYPE_CLASS_TEXT, while the
		// password field combines both flags.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, login.getInputType());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("07", prefs.getString("domain", null));
		assertEquals("świadczeniodawca", prefs.getString("operatorType", null));
		assertEquals("TEST", prefs.getString("login", null));
		assertEquals("qwerty!@#", prefs.getString("password", null));
		assertNull(prefs.getString("idntSwd", null));
		// Reopening the login preference shows the value that was stored.
		assertEquals("TEST", ((TextView) tapPreference(settings, 3).findViewById(R.id.edit_preference)).getText().toString());

		// Item 0 of the check screen's menu also opens the settings.
		shadowOf(ewus).clickMenuItem(0);
		DrugScreensTest.next(ewus, EwusPreferencesActivity.class);
	}

	private static void record(String time, String pesel, InsuranceStatus status, String operationId) throws Exception {
		// The time is parsed in the default time zone, and the row is expected to show the same
		// string back.
		EwusDatabase.getDatabase().recordQueryResponse(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time), pesel, status, operationId);
	}

	private static void assertRow(ListView list, int position, int icon, String text, String time, String pesel, String id) {
		View row = list.getAdapter().getView(position, null, list);
		ImageView image = row.findViewById(R.id.image_check2);
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(text, DrugScreensTest.text(row, R.id.text_confirmation));
		assertEquals(time, DrugScreensTest.text(row, R.id.text_timestamp));
		assertEquals(pesel, DrugScreensTest.text(row, R.id.text_pesel));
		assertEquals(id, DrugScreensTest.text(row, R.id.text_operation_id));
	}

	@Test
	public void historyListsChecksNewestFirstAndClearAsksFirst() throws Exception {
		EwusActivity ewus = EwusCheckTest.open();
		// The rows are written out of time order (14th, 15th, 13th), so a newest-first list proves
		// the list is sorted by timestamp rather than by insertion.
		record("2026-12-14 09:15:00", "82031501233", InsuranceStatus.ENSURED, "11");
		record("2026-12-15 15:30:00", "75072304565", InsuranceStatus.NOT_ENSURED, "12");
		record("2026-12-13 08:00:00", "02261102349", InsuranceStatus.NOT_IN_REGISTRY, "10");
		ewus.findViewById(R.id.button_history).performClick();
		EwusHistoryActivity history = DrugScreensTest.next(ewus, EwusHistoryActivity.class);
		ListView list = history.findViewById(R.id.list_view_history);
		assertEquals(3, list.getAdapter().getCount());
		// Each status has its own icon and label: NOT_ENSURED shows question, ENSURED shows check,
		// NOT_IN_REGISTRY shows warning.
		assertRow(list, 0, R.drawable.question, "NFZ nie potwierdził prawa...", "2026-12-15 15:30:00", "75072304565", "12");
		assertRow(list, 1, R.drawable.check, "NFZ potwierdził prawo...", "2026-12-14 09:15:00", "82031501233", "11");
		assertRow(list, 2, R.drawable.warning, "Brak PESEL w CWU", "2026-12-13 08:00:00", "02261102349", "10");

		history.findViewById(R.id.button_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Czy na pewno usunąć całą zawartość historii?", shadowOf(ask).getMessage());
		// Answering no leaves all three rows in place.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		history.findViewById(R.id.button_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same adapter now reports no rows, and the database is emptied as well.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(EwusDatabase.getDatabase().getQueryResponses().isEmpty());
		// Clearing keeps the screen open, and only the back button finishes it.
		assertFalse(history.isFinishing());
		history.findViewById(R.id.button_back5).performClick();
		assertTrue(history.isFinishing());
	}
}
