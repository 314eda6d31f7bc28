/*
 * Keeps the history of e-WUŚ checks in a SQLite database that ships as an asset and is opened
 * through SQLiteAssetHelper. openDatabase, called from each activity's onCreate, creates one
 * static instance, and callers reach it through getDatabase. recordQueryResponse adds one row per
 * answer, getQueryResponses reads rows newest first, and clear deletes them. Each of these three
 * methods opens the database and closes it before returning.
 */
package com.vallara.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallara.android.ewus.PatientInfo;
import com.vallara.android.ewus.PatientQuery;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Ewus Database
 */
public class EwusDatabase extends SQLiteAssetHelper {	
	
    private static final String DATABASE_NAME = "ewus";
    private static final int DATABASE_VERSION = 1;
    /**
     * Null until openDatabase runs; each later call replaces it with a new helper.
     */
    private static EwusDatabase database;
    
    public EwusDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }    
    
    public static void openDatabase(Context context) {
    	database = new EwusDatabase(context);
    }
    
    public static EwusDatabase getDatabase() {
    	return database;
    }
    
	public ArrayList<PatientQuery> getQueryResponses() {
		ArrayList<PatientQuery> queryResponses = new ArrayList<PatientQuery>();		
		// Build query
		String sql = "select * from query order by timestamp desc";
		SQLiteDatabase db = getReadableDatabase();
    	Cursor cursor = db.rawQuery(sql, null);
    	while (cursor.moveToNext())
	      {	    	 
    		  // Status codes are decoded here; for example, a stored 1 gives NOT_ENSURED, and a 0
    		  // or any unknown code stays NOT_IN_REGISTRY.
    		  PatientInfo.InsuranceStatus patientStatus = PatientInfo.InsuranceStatus.NOT_IN_REGISTRY; 
    		  int response = cursor.getInt(3);
    		  // Codes are as written by recordQueryResponse: 0 not in registry, 1 not insured, 2
    		  // insured. Unknown codes read as not in registry.
    		  if (response == 1) {
    			patientStatus = PatientInfo.InsuranceStatus.NOT_ENSURED; 
    		  } else if (response == 2) {
    			patientStatus = PatientInfo.InsuranceStatus.ENSURED;  
    		  }    		 
    		  // Columns are read by position from select *, so position 1 must be the millisecond
    		  // timestamp, 2 the PESEL, 3 the status code and 4 the operation id.
    		  PatientQuery patientQuery = new PatientQuery(cursor.getInt(0), cursor.getLong(1), 
    				  cursor.getString(2), patientStatus, cursor.getString(4));     		  
    		  queryResponses.add(patientQuery);  		 
	      }
    	cursor.close();
    	db.close();
		return queryResponses;
	}
    
    public void recordQueryResponse(Date date, String pesel, PatientInfo.InsuranceStatus insuranceStatus, String operationId) throws SQLException {
		// Map the insurance status to its stored code
		byte status;
		// Encodes NOT_IN_REGISTRY as 0 and NOT_ENSURED as 1. Anything else, ENSURED or null,
		// becomes 2, matching the decoding in getQueryResponses.
		if (insuranceStatus == PatientInfo.InsuranceStatus.NOT_IN_REGISTRY) {
			status = 0;
		} else if (insuranceStatus == PatientInfo.InsuranceStatus.NOT_ENSURED) {
			status = 1;
		} else {
			status = 2;
		}
		String sql = "insert into query(timestamp, pesel, response, operation_id) values(?, ?, ?, ?)";
		SQLiteDatabase db = getWritableDatabase();		
		// The timestamp is stored as epoch milliseconds. A null operationId is stored as the text
		// "null", because String.valueOf turns null into that word.
		db.execSQL(sql, new Object[] { date.getTime(), String.valueOf(pesel), status, String.valueOf(operationId) });	    
		// Close the database
	    db.close();	  
	}

    public void clear() throws SQLException {		
		// Try to delete all query
		String sql = "delete from query";
		SQLiteDatabase db = getWritableDatabase();		
		// Removes every row but keeps the table, so later inserts still work.
		db.execSQL(sql);	    
		// Close the database
	    db.close();	  
	}
  
}
