/*
 * Holds one reimbursement entry for a drug as plain string fields, with no parsing or validation.
 * In the shown code the database layer fills it from one REFUND_LEVEL row, and the class is
 * Serializable so a list of them can travel with its drug. The getters return stored values
 * unchanged, except getExtendedIndicationDescription, which substitutes a fixed placeholder.
 */
package com.vallara.android;

import java.io.Serializable;

public class RefundLevel implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances written under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every value is kept as text, so prices and dates are never parsed or checked here.
	 */
	private String priceForPatient;
	private String refundLevel;
	private String refundLevelDescription;
	private String packageContent;
	private String ean13;
	private String priceBeforeDiscount;
	private String effectiveDate;
	private String indicationToRefundDescription;
	private String extendedIndicationDescription;
	
	/**
	 * Puts each field on its own line, indented five spaces, and ends with a "-----" separator
	 * line so consecutive entries stay apart when concatenated; unset fields print as "null".
	 */
	public String toString() {
		String result = "";
		result += "     " + priceForPatient + "\n";
		result += "     " + refundLevel + "\n";
		result += "     " + refundLevelDescription + "\n";
		result += "     " + packageContent + "\n";
		result += "     " + ean13 + "\n";
		result += "     " + priceBeforeDiscount + "\n";
		result += "     " + effectiveDate + "\n";
		result += "     " + indicationToRefundDescription + "\n";
		result += "     " + extendedIndicationDescription + "\n";
		result += "     " + "-----" + "\n";
		return result;
	}

	public String getPriceForPatient() {
		return priceForPatient;
	}

	public void setPriceForPatient(String priceForPatient) {
		this.priceForPatient = priceForPatient;
	}

	public String getRefundLevel() {
		return refundLevel;
	}

	public void setRefundLevel(String refundLevel) {
		this.refundLevel = refundLevel;
	}

	public String getRefundLevelDescription() {
		return refundLevelDescription;
	}

	public void setRefundLevelDescription(String refundLevelDescription) {
		this.refundLevelDescription = refundLevelDescription;
	}

	public String getPackageContent() {
		return packageContent;
	}

	public void setPackageContent(String packageContent) {
		this.packageContent = packageContent;
	}

	public String getEan13() {
		return ean13;
	}

	public void setEan13(String ean13) {
		this.ean13 = ean13;
	}

	public String getPriceBeforeDiscount() {
		return priceBeforeDiscount;
	}

	public void setPriceBeforeDiscount(String priceBeforeDiscount) {
		this.priceBeforeDiscount = priceBeforeDiscount;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getIndicationToRefundDescription() {
		return indicationToRefundDescription;
	}

	public void setIndicationToRefundDescription(
			String indicationToRefundDescription) {
		this.indicationToRefundDescription = indicationToRefundDescription;
	}

	/**
	 * Returns "brak" when the stored value is null or empty, so callers never get null or "" from
	 * this getter, though toString still shows the raw field.
	 */
	public String getExtendedIndicationDescription() {
		if(extendedIndicationDescription == null || extendedIndicationDescription.equals("")) return "brak";
		return extendedIndicationDescription;
	}

	public void setExtendedIndicationDescription(
			String extendedIndicationDescription) {
		this.extendedIndicationDescription = extendedIndicationDescription;
	}
	
	
}
