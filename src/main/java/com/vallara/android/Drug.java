/*
 * Holds the data of one refunded drug: its descriptive text fields and a collection of RefundLevel
 * entries. Instances move between activities as the intent extra "drug", so the object and
 * everything it references, including the refund levels, are serialized. The scanner fills it from
 * the database, DrugActivity and ChplActivity display it, and DrugAdapter shows it as a list row.
 */
package com.vallara.android;

import java.io.Serializable;
import java.util.Collection;

public class Drug implements Serializable {
	
	/**
	 * Fixed version id; serialized copies exist only inside intents, so changes to the fields do
	 * not meet old stored data.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set and read only through its accessors here; toString leaves both id and producer out.
	 */
	private int id;
	private String activeSubstance;
	private String drugNameFormDose;
	private String characteristicFileName;
	private String indication;
	private String contraindication;
	private String producer;
	/**
	 * toString tolerates null here, and each entry contributes its own toString text.
	 */
	private Collection<RefundLevel> refundLevels;

	@Override
	public String toString() {
		// Joins the text fields into one string with a line each, then the refund levels. A null field
		// appears as "null".
		String result = "";
		result += activeSubstance + "\n";
		result += drugNameFormDose + "\n";
		result += characteristicFileName + "\n";
		result += indication + "\n";
		result += contraindication + "\n";
		
		if (refundLevels != null)
			for (RefundLevel refundLevel : refundLevels)
				result += refundLevel;
		
		return result;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActiveSubstance() {
		return activeSubstance;
	}

	public void setActiveSubstance(String activeSubstance) {
		this.activeSubstance = activeSubstance;
	}

	public String getDrugNameFormDose() {
		return drugNameFormDose;
	}

	public void setDrugNameFormDose(String drugNameFormDose) {
		this.drugNameFormDose = drugNameFormDose;
	}

	public Collection<RefundLevel> getRefundLevels() {
		return refundLevels;
	}

	public void setRefundLevels(Collection<RefundLevel> refundLevels) {
		this.refundLevels = refundLevels;
	}

	public String getCharacteristicFileName() {
		return characteristicFileName;
	}

	public void setCharacteristicFileName(String characteristicFileName) {
		this.characteristicFileName = characteristicFileName;
	}

	public String getIndication() {
		return indication;
	}

	public void setIndication(String indication) {
		this.indication = indication;
	}

	public String getContraindication() {
		return contraindication;
	}

	public void setContraindication(String contraindication) {
		this.contraindication = contraindication;
	}
	
	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

}
