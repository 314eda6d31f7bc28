/*
 * Robolectric tests of the e-WUŚ check against a local EwusServer loaded from the data file. setUp
 * routes AsyncTask work to a paused executor, so a tap on Check only queues the network call, and
 * answer() then runs it and drains the main looper so the result dialog appears. Settings are
 * written straight into default SharedPreferences with store. Ewus's static URLs, session and
 * token are reset before every test. Results are read from the latest dialog and from
 * EwusDatabase's history.
 */
package com.vallara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallara.android.ewus.Ewus;
import com.vallara.android.ewus.EwusException;
import com.vallara.android.ewus.PatientInfo.InsuranceStatus;
import com.vallara.android.ewus.PatientQuery;

import ewus.server.EwusServer;

import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The e-WUŚ check from SearchActivity's button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EwusCheckTest {

	static final String DATA = "stubs/ewus/server/ewus-data.txt";

	private EwusServer server;
	private EwusActivity ewus;
	/**
	 * Nothing submitted here runs until runAll, which lets a test look at the state between the
	 * tap and the answer.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		// Set before any activity is opened, so every AsyncTask created later goes to the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Port 0 lets the system pick a free port, and url() reads back the one it chose.
		server = new EwusServer(0, Paths.get(DATA));
		ewus = open();
		Ewus.urlAuth = server.url(EwusServer.AUTH_PATH);
		Ewus.urlBroker = server.url(EwusServer.BROKER_PATH);
		// With the session cleared, the first check in each test has to log in. The insured test
		// relies on this when it asserts there is no session before answer().
		Ewus.setSession(null);
		Ewus.setAuthToken(null);
	}

	/** Opens EwusActivity through SearchActivity's e-WUŚ button. */
	static EwusActivity open() {
		SearchActivity search = DrugScreensTest.launch();
		search.findViewById(R.id.button_ewus).performClick();
		return DrugScreensTest.next(search, EwusActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void store(String... keyValues) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()).edit();
		// Arguments alternate key and value, so an odd count ends in an index error on the last
		// key.
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		// commit writes synchronously, so the activity sees the values at the very next check.
		editor.commit();
	}

	private void check(String pesel) {
		tapCheck(pesel);
		answer();
	}

	private void tapCheck(String pesel) {
		((TextView) ewus.findViewById(R.id.edit_pesel)).setText(pesel);
		ewus.findViewById(R.id.button_check).performClick();
	}

	/** Runs the e-WUŚ call that waits in the background, then shows its answer. */
	private void answer() {
		// Order matters. The task's result reaches the UI through the main looper, so the looper
		// is idled only after the task has run.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String error() {
		// Only the latest dialog is read, so each check must be asserted before the next one
		// replaces it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	private String result(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private int resultIcon() {
		ImageView icon = ShadowDialog.getLatestDialog().findViewById(R.id.image_check);
		// Compares drawable resource ids, for example R.drawable.check for an insured patient.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private List<PatientQuery> history() {
		return EwusDatabase.getDatabase().getQueryResponses();
	}

	private void storeTestAccount() {
		// The server accepts exactly this set of values, so checks made with it get past login.
		store("domain", "01", "operatorType", "świadczeniodawca", "idntSwd", "123456789",
				"login", "TEST", "password", "qwerty!@#");
	}

	@Test
	public void firstOpeningRemindsOfTheSettings() {
		// No account is stored yet, so opening the screen alone raises this reminder.
		assertEquals("Uwaga!: Przed dokonaniem pierwszego sprawdzenia, należy podać dane użytkownika"
				+ " (przycisk Ustawienia).", error());
		ewus.findViewById(R.id.button_back4).performClick();
		assertTrue(ewus.isFinishing());
	}

	@Test
	public void insuredAndNotInsuredPatientsGetTheirDialogsAndAreRecorded() {
		storeTestAccount();
		tapCheck("82031501233");
		// The tap returns at once: e-WUŚ is asked in the background.
		assertTrue(background.hasQueuedTasks());
		// There is no session until the queued login has run.
		assertNull(Ewus.getSession());
		answer();
		assertEquals(ewus.getString(R.string.confirmation), result(R.id.confirmation));
		assertEquals(R.drawable.check, resultIcon());
		assertEquals("82031501233", result(R.id.text_pesel));
		assertEquals("JAN", result(R.id.text_first_name));
		assertEquals("KOWALSKI", result(R.id.text_last_name));
		String session = Ewus.getSession();
		assertNotNull(session);

		check("75072304565");
		assertEquals(ewus.getString(R.string.confirmation2), result(R.id.confirmation));
		assertEquals(R.drawable.question, resultIcon());
		assertEquals("NOWAK", result(R.id.text_last_name));
		// The session is the same as before, so the second check reused the first login.
		assertEquals(session, Ewus.getSession());

		List<PatientQuery> history = history();
		assertEquals(2, history.size());
		// History is newest first, so the later check is at index 0.
		assertEquals("75072304565", history.get(0).getPesel());
		assertEquals(InsuranceStatus.NOT_ENSURED, history.get(0).getStatus());
		assertEquals("82031501233", history.get(1).getPesel());
		assertEquals(InsuranceStatus.ENSURED, history.get(1).getStatus());
		// Operation numbers count up from 1 on each server, so this test's first check got id 1.
		assertEquals("1", history.get(1).getOperationId());
	}

	@Test
	public void unknownPeselIsRecordedAsNotInTheRegistry() {
		storeTestAccount();
		// This PESEL passes the checksum but is not among the server's patients, so it reaches the
		// server and is recorded.
		check("02261102349");
		assertEquals("Nieznany PESEL: Podany numer PESEL nie istnieje w CWU.", error());
		assertEquals(InsuranceStatus.NOT_IN_REGISTRY, history().get(0).getStatus());
		assertEquals("02261102349", history().get(0).getPesel());
	}

	@Test
	public void wrongLoginAndLostConnectionAreTold() {
		storeTestAccount();
		// Overrides only the password and keeps the rest of the account.
		store("password", "zle");
		check("82031501233");
		assertEquals("Błędne ustawienia: Nieprawidłowy ID, użytkownik lub hasło użytkownika e-WUŚ.", error());
		assertNull(Ewus.getSession());
		// With the server stopped, the same valid settings now fail on connection instead of on
		// login.
		server.stop();
		store("password", "qwerty!@#");
		check("82031501233");
		assertEquals("Brak połączenia: Wystąpiły trudności w połączeniu z serwerem e-WUŚ.", error());
		// Neither failure leaves a history entry.
		assertTrue(history().isEmpty());
	}

	/** The server is stopped first: a check that sent anything would tell of no connection. */
	@Test
	public void wrongPeselAndEachMissingSettingAreToldInOrderAndSendNothing() {
		server.stop();
		// 82031501234 fails the checksum, so the PESEL is checked before any setting.
		check("82031501234");
		assertEquals("Błędne dane: Nieprawidłowy numer PESEL", error());
		check("82031501233");
		assertEquals("Błędne ustawienia: Nie wybrano oddziału NFZ.", error());
		store("domain", "01");
		check("82031501233");
		assertEquals("Błędne ustawienia: Nie wybrano typu operatora.", error());
		store("operatorType", "świadczeniodawca");
		check("82031501233");
		assertEquals("Błędne ustawienia: Nie podano identyfikatora świadczeniodawcy.", error());
		// With operator type LEK the provider id is no longer required, so the next missing item
		// reported is the login.
		store("operatorType", "LEK");
		check("82031501233");
		assertEquals("Błędne ustawienia: Nie podano identyfikatora użytkownika systemu e-WUŚ.", error());
		store("login", "lekarz");
		check("82031501233");
		assertEquals("Błędne ustawienia: Nie podano hasła użytkownika systemu e-WUŚ.", error());
		assertTrue(history().isEmpty());
	}

	@Test
	public void commandLineLoginGetsASession() {
		// login throws when the operator type is null, before any session is set.
		EwusException missingType = assertThrows(EwusException.class,
				() -> Ewus.login("01", null, null, "TEST", "qwerty!@#"));
		assertEquals("Nie podano typu operatora.", missingType.getMessage());
		assertNull(Ewus.getSession());
		// Even with an empty argument array, main still ends with a session and a token.
		Ewus.main(new String[0]);
		assertNotNull(Ewus.getSession());
		assertNotNull(Ewus.getAuthToken());
	}
}
