package com.alladex.mobile;

/**
 * An entry of the employee spinner: the spinner shows its label, getValue() gives the employee's id.
 */
public class MeusDados {

	private final String strLabel;
	private final String strValue;

	public MeusDados(String strLabel, String strValue) {
		this.strLabel = strLabel;
		this.strValue = strValue;
	}

	public String getValue() {
		return strValue;
	}

	@Override
	public String toString() {
		// The spinner displays toString(), so this returns the label, never the id.
		return strLabel;
	}
}
