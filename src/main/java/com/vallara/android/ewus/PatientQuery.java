/*
 * Holds one recorded e-WUŚ check. Its fields are set only by the constructor, and getters expose
 * every field except id.
 */
package com.vallara.android.ewus;

/**
 * One stored e-WUŚ check, as read back from the history database.
 */
public class PatientQuery {

	private int id;
	private long timestamp;
	private String pesel;
	private PatientInfo.InsuranceStatus status;
	/**
	 * The tests expect this to be the server's operation number, for example "1" for the first
	 * check a fresh server answers.
	 */
	private String operationId;

	public PatientQuery(int id, long timestamp, String pesel,
			PatientInfo.InsuranceStatus status, String operationId) {
		this.id = id;
		this.timestamp = timestamp;
		this.pesel = pesel;
		this.status = status;
		this.operationId = operationId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getPesel() {
		return pesel;
	}

	public PatientInfo.InsuranceStatus getStatus() {
		return status;
	}

	public String getOperationId() {
		return operationId;
	}
}
