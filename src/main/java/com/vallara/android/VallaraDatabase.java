/*
 * Reads drugs and their reimbursement levels from a read-only SQLite database that
 * SQLiteAssetHelper provides from the app's assets. One shared instance is kept statically:
 * openDatabase must run before getDatabase, which otherwise returns null. Each query method opens
 * a readable connection, maps cursor rows by column position into Drug and RefundLevel objects,
 * then closes its cursors and the connection before returning. The lookups by ID and by EAN run a
 * second query on REFUND_LEVEL to attach every reimbursement row of the found drug.
 */
package com.vallara.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class VallaraDatabase extends SQLiteAssetHelper {
	
    /**
     * Name of the asset-backed database file the helper opens; version 1 is the version passed to
     * the helper.
     */
    private static final String DATABASE_NAME = "content15";
    private static final int DATABASE_VERSION = 1;
	private static VallaraDatabase database = null;

    public VallaraDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Each call replaces the shared instance, so the last context passed wins.
     */
    public static void openDatabase(Context context) {
    	database = new VallaraDatabase(context);
    }
    
    public static VallaraDatabase getDatabase() {
    	return database;
    }
    
    /**
     * Loads only ID, active substance and the name/form/dose text, leaving the other Drug fields
     * unset; an empty table gives an empty list.
     */
    public List<Drug> getAllDrugs() {
    	List<Drug> list = new ArrayList<Drug>();
    	String selectQuery = "SELECT ID, ACTIVE_SUBSTANCE, DRUG_NAME_FORM_DOSE FROM DRUG";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	if(cursor.moveToFirst()) {
    		do {
    			Drug drug = new Drug();
    			drug.setId(cursor.getInt(0));
    			drug.setActiveSubstance(cursor.getString(1));
    			drug.setDrugNameFormDose(cursor.getString(2));
    			list.add(drug);
    		} while(cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return list;
    }
    
    /**
     * Wraps the argument in % wildcards, so it matches anywhere inside either column; a null
     * argument becomes the text "%null%".
     */
    public List<Drug> getMatchingDrugs(String active_substance) {
    	List<Drug> list = new ArrayList<Drug>();
    	String pattern = "%" + active_substance + "%";
    	// The columns are lowercased but the pattern is not, so the match ignores case only when
    	// the caller passes lowercase text.
    	String selectQuery = "SELECT ID, ACTIVE_SUBSTANCE, DRUG_NAME_FORM_DOSE FROM DRUG"
    			+ " WHERE LOWER(ACTIVE_SUBSTANCE) LIKE ?"
    			+ " OR LOWER(DRUG_NAME_FORM_DOSE) LIKE ?";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, new String[] { pattern, pattern });
    	if(cursor.moveToFirst()) {
    		do {
    			Drug drug = new Drug();
    			drug.setId(cursor.getInt(0));
    			drug.setActiveSubstance(cursor.getString(1));
    			drug.setDrugNameFormDose(cursor.getString(2));
    			list.add(drug);
    		} while(cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return list;
    }
    
    /**
     * Expects an existing ID: the result of moveToFirst is not checked, so reading the row relies
     * on the cursor holding one.
     */
    public Drug getSelectedDrug(int id) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	String selectQuery = "SELECT * FROM DRUG WHERE ID = " + id;
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	cursor.moveToFirst();
		Drug drug = new Drug();
		// SELECT * is read by position, so DRUG must keep the order ID, active substance,
		// name/form/dose, indication, contraindication, producer.
		drug.setId(cursor.getInt(0));
		drug.setActiveSubstance(cursor.getString(1));
		drug.setDrugNameFormDose(cursor.getString(2));
		drug.setIndication(cursor.getString(3));
		drug.setContraindication(cursor.getString(4));
		drug.setProducer(cursor.getString(5));
    	// REFUND_LEVEL columns 2 to 8 are mapped in order; columns 0 and 1 are not read, and
    	// refundLevel and effectiveDate stay unset.
    	String selectQuery2 = "SELECT * FROM REFUND_LEVEL WHERE DRUG_ID = " + cursor.getInt(0);
    	Cursor cursor2 = db.rawQuery(selectQuery2, null);
    	ArrayList<RefundLevel> refundLevelList = new ArrayList<RefundLevel>();
    	if(cursor2.moveToFirst()) {
    		do {
    			RefundLevel refundLevel = new RefundLevel();
    			refundLevel.setPriceForPatient(cursor2.getString(2));
    			refundLevel.setRefundLevelDescription(cursor2.getString(3));
    			refundLevel.setPackageContent(cursor2.getString(4));
    			refundLevel.setEan13(cursor2.getString(5));
    			refundLevel.setPriceBeforeDiscount(cursor2.getString(6));
    			refundLevel.setIndicationToRefundDescription(cursor2.getString(7));
    			refundLevel.setExtendedIndicationDescription(cursor2.getString(8));
    			refundLevelList.add(refundLevel);
    		} while(cursor2.moveToNext());
    	}
		drug.setRefundLevels(refundLevelList);
		// Both cursors, then the connection they come from, are closed after both queries.
		cursor2.close();
		cursor.close();
		db.close();
    	return drug;
    }
    
    /**
     * Returns null when no REFUND_LEVEL row carries this EAN; if several do, only the drug from
     * the first joined row is built.
     */
    public Drug getDrugByEAN(String ean) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	String selectQuery = "SELECT A.* FROM DRUG A, REFUND_LEVEL B"
    			+ " WHERE A.ID = B.DRUG_ID AND B.EAN = ?";
    	Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(ean) });
    	Drug drug = null;
    	if(cursor.moveToFirst()){
    		 drug = new Drug();
    		drug.setId(cursor.getInt(0));
    		drug.setActiveSubstance(cursor.getString(1));
    		drug.setDrugNameFormDose(cursor.getString(2));
    		drug.setIndication(cursor.getString(3));
    		drug.setContraindication(cursor.getString(4));
    		drug.setProducer(cursor.getString(5));
        	// All reimbursement rows of the drug are attached, not only the one with the scanned
        	// EAN.
        	String selectQuery2 = "SELECT * FROM REFUND_LEVEL WHERE DRUG_ID = " + cursor.getInt(0);
        	Cursor cursor2 = db.rawQuery(selectQuery2, null);
        	ArrayList<RefundLevel> refundLevelList = new ArrayList<RefundLevel>();
        	if(cursor2.moveToFirst()) {
        		do {
        			RefundLevel refundLevel = new RefundLevel();
        			refundLevel.setPriceForPatient(cursor2.getString(2));
        			refundLevel.setRefundLevelDescription(cursor2.getString(3));
        			refundLevel.setPackageContent(cursor2.getString(4));
        			refundLevel.setEan13(cursor2.getString(5));
        			refundLevel.setPriceBeforeDiscount(cursor2.getString(6));
        			refundLevel.setIndicationToRefundDescription(cursor2.getString(7));
        			refundLevel.setExtendedIndicationDescription(cursor2.getString(8));
        			refundLevelList.add(refundLevel);
        		} while(cursor2.moveToNext());
        	}
    		drug.setRefundLevels(refundLevelList);
    		// The inner cursor exists only when a drug was found, so it is closed inside this
    		// branch, before the outer cursor and the connection.
    		cursor2.close();
    	}
    	cursor.close();
    	db.close();
    	return drug;
    }
}
