package com.mobile.chilinehealth.model;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing the field set can stop older stored copies
 * from loading.
 */
public class SecurityPrivacyData implements Serializable {
	/**
	 * Every value starts as the string "0", so getters return "0" rather than null until a setter
	 * passes null.
	 */
	private String ValueData0 = "0";
	private String ValueData1 = "0";
	private String ValueData2 = "0";
	private String ValueData3 = "0";
	/**
	 * There are five info values, numbered 0 to 4, while the ValueData set runs only 0 to 3.
	 */
	private String InfoValueData0 = "0";
	private String InfoValueData1 = "0";
	private String InfoValueData2 = "0";
	private String InfoValueData3 = "0";
	private String InfoValueData4 = "0";
	/**
	 * Also starts as "0", like the value fields.
	 */
	private String RunSetting = "0";
	public String getRunSetting() {
		return RunSetting;
	}

	public void setRunSetting(String runSetting) {
		// The field names begin with a capital, so they do not clash with the parameter and no
		// this is needed.
		RunSetting = runSetting;
	}

	/**
	 * @return the valueData0
	 */
	public String getValueData0() {
		return ValueData0;
	}

	/**
	 * @param valueData0
	 *            the valueData0 to set
	 */
	public void setValueData0(String valueData0) {
		ValueData0 = valueData0;
	}

	/**
	 * @return the valueData1
	 */
	public String getValueData1() {
		return ValueData1;
	}

	/**
	 * @param valueData1
	 *            the valueData1 to set
	 */
	public void setValueData1(String valueData1) {
		ValueData1 = valueData1;
	}

	/**
	 * @return the valueData2
	 */
	public String getValueData2() {
		return ValueData2;
	}

	/**
	 * @param valueData2
	 *            the valueData2 to set
	 */
	public void setValueData2(String valueData2) {
		ValueData2 = valueData2;
	}

	/**
	 * @return the valueData3
	 */
	public String getValueData3() {
		return ValueData3;
	}

	/**
	 * @param valueData3
	 *            the valueData3 to set
	 */
	public void setValueData3(String valueData3) {
		ValueData3 = valueData3;
	}

	/**
	 * @return the infoValueData0
	 */
	public String getInfoValueData0() {
		return InfoValueData0;
	}

	/**
	 * @param infoValueData0
	 *            the infoValueData0 to set
	 */
	public void setInfoValueData0(String infoValueData0) {
		InfoValueData0 = infoValueData0;
	}

	/**
	 * @return the infoValueData1
	 */
	public String getInfoValueData1() {
		return InfoValueData1;
	}

	/**
	 * @param infoValueData1
	 *            the infoValueData1 to set
	 */
	public void setInfoValueData1(String infoValueData1) {
		InfoValueData1 = infoValueData1;
	}

	/**
	 * @return the infoValueData2
	 */
	public String getInfoValueData2() {
		return InfoValueData2;
	}

	/**
	 * @param infoValueData2
	 *            the infoValueData2 to set
	 */
	public void setInfoValueData2(String infoValueData2) {
		InfoValueData2 = infoValueData2;
	}

	/**
	 * @return the infoValueData3
	 */
	public String getInfoValueData3() {
		return InfoValueData3;
	}

	/**
	 * @param infoValueData3
	 *            the infoValueData3 to set
	 */
	public void setInfoValueData3(String infoValueData3) {
		InfoValueData3 = infoValueData3;
	}

	/**
	 * @return the infoValueData4
	 */
	public String getInfoValueData4() {
		return InfoValueData4;
	}

	/**
	 * @param infoValueData4
	 *            the infoValueData4 to set
	 */
	public void setInfoValueData4(String infoValueData4) {
		InfoValueData4 = infoValueData4;
	}

}
