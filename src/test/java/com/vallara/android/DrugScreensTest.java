/*
 * Robolectric tests that drive the drug screens as a user would. launch starts SearchActivity from
 * the manifest's launcher intent, and next or nextController builds whichever activity the
 * previous one started last, so a test can walk from search to details to ChPL. Rows and texts are
 * read back through the list adapter and view ids. recordCursors swaps the drug database's cursor
 * factory by reflection so a test can check that every cursor the screens opened was closed. The
 * static helpers are shared with the other test classes.
 */
package com.vallara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The drug list, its search, a drug's details, its ChPL and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class DrugScreensTest {

	private SearchActivity search;
	private ListView list;

	/** Starts the manifest's launcher activity, as the launcher does. */
	static SearchActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the launcher entry is not SearchActivity, so the tests always start where
		// a user does.
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the list is already filled when a
		// test reads it.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Builds the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call for the
		// same start gets null and fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static String text(Activity activity, int id) {
		// Searches from the content root and leaves the work to the overload that takes a View.
		return text(activity.findViewById(android.R.id.content), id);
	}

	/**
	 * Runs before every test, so each test gets a fresh search screen and its unfiltered list.
	 */
	@Before
	public void setUp() {
		search = launch();
		list = search.findViewById(R.id.mylist);
	}

	private String row(int position) {
		// Builds a fresh row from the adapter, so the result does not depend on which rows the
		// ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.text_drug_item)).getText().toString();
	}

	private void type(String text) {
		((TextView) search.findViewById(R.id.clearable_edit)).setText(text);
	}

	/** Keeps every cursor that the drug database opens from now on. */
	private static List<Cursor> recordCursors() throws Exception {
		List<Cursor> cursors = new ArrayList<>();
		// mFactory is a private field of SQLiteAssetHelper. Replacing it on the helper from
		// VallaraDatabase.getDatabase() affects only the queries made after this call.
		Field factory = SQLiteAssetHelper.class.getDeclaredField("mFactory");
		factory.setAccessible(true);
		factory.set(VallaraDatabase.getDatabase(), (SQLiteDatabase.CursorFactory) (db, driver, table, query) -> {
			// Builds the same kind of cursor a factory-less database would, so the screens behave
			// as before and each cursor is kept for later checks.
			Cursor cursor = new SQLiteCursor(driver, table, query);
			cursors.add(cursor);
			return cursor;
		});
		return cursors;
	}

	private static void assertAllClosed(List<Cursor> cursors) {
		// An empty list would let the loop pass without checking anything, so at least one cursor
		// must have been opened.
		assertFalse(cursors.isEmpty());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void listsEveryDrugWithItsSubstanceInBold() {
		// The shipped test database holds three drugs, listed in this order while the search field
		// is empty.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Metforminum Metformina Próbka, tabl. powl., 500 mg", row(0));
		assertEquals("Atorvastatinum Atorwastatyna Próbka, tabl. powl., 20 mg", row(1));
		assertEquals("Amoxicillinum Amoksycylina Próbka, kaps. twarde, 500 mg", row(2));
		TextView item = list.getAdapter().getView(0, null, list).findViewById(R.id.text_drug_item);
		// getSpans over the first character finds the bold span. Its end must equal the substance
		// name's length, so only "Metforminum" is bold.
		StyleSpan[] bold = ((Spanned) item.getText()).getSpans(0, 1, StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("Metforminum".length(), ((Spanned) item.getText()).getSpanEnd(bold[0]));
	}

	@Test
	public void threeOrMoreLettersOfSubstanceOrNameNarrowTheList() throws Exception {
		List<Cursor> cursors = recordCursors();
		// Upper-case input still finds the drug, so matching ignores case.
		type("ATORVA");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Atorvastatinum Atorwastatyna Próbka, tabl. powl., 20 mg", row(0));
		// "amoks" appears only in the Polish name Amoksycylina and not in the substance name, so
		// names are searched too.
		type("amoks");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Amoxicillinum Amoksycylina Próbka, kaps. twarde, 500 mg", row(0));
		type("xyz");
		assertEquals(0, list.getAdapter().getCount());
		// Two letters fall below the three-letter threshold, so the full list of three comes back.
		type("xy");
		assertEquals(3, list.getAdapter().getCount());
		// Every filtering pass above opened a cursor, and all of them must be closed.
		assertAllClosed(cursors);
	}

	@Test
	public void tappedDrugShowsEveryRefundLevelAndItsChpl() throws Exception {
		// "tyna" matches only Atorwastatyna, so position 0 is the atorvastatin drug.
		type("tyna");
		// Recording starts after typing, so only cursors opened by the tap and the details screen
		// are checked.
		List<Cursor> cursors = recordCursors();
		list.performItemClick(null, 0, 0);
		DrugActivity drug = next(search, DrugActivity.class);
		assertAllClosed(cursors);
		assertEquals("Atorvastatinum", text(drug, R.id.edit_active_substance));
		assertEquals("Atorwastatyna Próbka, tabl. powl., 20 mg", text(drug, R.id.edit_drug_name_form_dose));
		assertEquals("Wzorcowe Laboratoria S.A.", text(drug, R.id.edit_producer));
		// The refund-level rows are expected to carry view ids 1 and 2, in order.
		View first = drug.findViewById(1);
		View second = drug.findViewById(2);
		assertEquals("We wszystkich zarejestrowanych wskazaniach", text(first, R.id.edit_indication));
		assertEquals("brak", text(first, R.id.edit_extended_indication));
		assertEquals("30%", text(first, R.id.edit_refund_level));
		assertEquals("30 tabl.", text(first, R.id.edit_package_content));
		assertEquals("5,10 zł", text(first, R.id.edit_price_for_patient));
		assertEquals("14,90 zł", text(first, R.id.edit_price_before_discount));
		assertEquals("5909990000029", text(first, R.id.edit_ean));
		assertEquals("Pacjenci po 75. roku życia", text(second, R.id.edit_extended_indication));
		assertEquals("5909990000036", text(second, R.id.edit_ean));
		// A positive height and the second row starting at or below the first's bottom show that
		// both rows were laid out one under the other.
		assertTrue(first.getHeight() > 0);
		assertTrue(second.getTop() >= first.getBottom());

		drug.findViewById(R.id.button_chpl).performClick();
		ChplActivity chpl = next(drug, ChplActivity.class);
		assertEquals("Hipercholesterolemia pierwotna i mieszana dyslipidemia.",
				text(chpl, R.id.edit_chpl_indication));
		assertEquals("Czynna choroba wątroby; ciąża i karmienie piersią.",
				text(chpl, R.id.edit_chpl_contraindication));
		chpl.findViewById(R.id.button_back2).performClick();
		// The back button must finish the ChPL screen, not start another activity.
		assertTrue(chpl.isFinishing());
		drug.findViewById(R.id.button_back).performClick();
		assertTrue(drug.isFinishing());
	}

	@Test
	public void aboutShowsItsTextAndBackCloses() {
		search.findViewById(R.id.button_about).performClick();
		AboutActivity about = next(search, AboutActivity.class);
		assertTrue(text(about, R.id.text_about).contains(
				"Informacja refundacyjna na podstawie obwieszczenia Ministerstwa Zdrowia"));
		about.findViewById(R.id.button_back3).performClick();
		assertTrue(about.isFinishing());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
