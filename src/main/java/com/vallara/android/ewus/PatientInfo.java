/*
 * Holds one patient's insurance check result: event time, insurance status, names and an operation
 * id. Callers build it from a ready Date, from a date string parsed here, or from only an id, with
 * the other fields filled later through the setters. All fields stay mutable.
 */
package com.vallara.android.ewus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PatientInfo {

    public enum InsuranceStatus {
        NOT_IN_REGISTRY,
        ENSURED,
        NOT_ENSURED
    }

    private Date timestamp;
    private InsuranceStatus insuranceStatus;
    private String firstName;
    private String lastName;
    private String operationId;

    PatientInfo(Date eventDate, InsuranceStatus status,
                String firstName, String lastName, String operationId){

        timestamp = eventDate;
        insuranceStatus = status;
        this.firstName = firstName;
        this.lastName = lastName;
        this.operationId = operationId;

    }

    PatientInfo(String eventDate, InsuranceStatus status,
                String firstName, String lastName, String operationId) throws ParseException {

        // Fix timezone before parsing
        String tempDate = eventDate.replaceAll(":","");
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-ddZ");
        // Text not matching date-then-offset throws ParseException. Any time of day is not in the
        // pattern, so it is not kept.
        this.timestamp = myFormatter.parse(tempDate);
        insuranceStatus = status;
        this.firstName = firstName;
        this.lastName = lastName;
        this.operationId = operationId;

    }

    /**
     * Timestamp, status and names stay null until their setters are called.
     */
    PatientInfo(String id){
        operationId = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public InsuranceStatus getInsuranceStatus() {
        return insuranceStatus;
    }

    public void setInsuranceStatus(InsuranceStatus insuranceStatus) {
        this.insuranceStatus = insuranceStatus;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOperationId(){
        return this.operationId;
    }

    public void setOperationId(String id){
        this.operationId = id;
    }

    @Override
    public String toString(){
        // operationId is left out, and null fields print as "null".
        return "[ " + timestamp + ", " +
                insuranceStatus + ", " + firstName + ", " + lastName + " ]";
    }

}
