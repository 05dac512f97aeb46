/*
 * A mutable holder for one cell's identifiers and signal strength, filled through setters. Every
 * field starts at 0 until it is set.
 */
package com.nornera.android.location.scan;

/**
 * One cell of a mobile network scan. Network type 1 is GSM, 2 LTE and 3 WCDMA.
 */
public class CellNetworkInfo
{
	/**
	 * The codes are listed in the class comment, and any other value is stored without a check.
	 */
	private int networkType;
	private int cellId;
	private int areaCode;
	/**
	 * The value is stored as given, with no unit conversion or range check.
	 */
	private int signalStrength;
	private int mcc;
	private int mnc;

	public int getNetworkType()
	{
		return networkType;
	}

	public void setNetworkType(int networkType)
	{
		this.networkType = networkType;
	}

	public int getCellId()
	{
		return cellId;
	}

	public void setCellId(int cellId)
	{
		this.cellId = cellId;
	}

	public int getAreaCode()
	{
		return areaCode;
	}

	public void setAreaCode(int areaCode)
	{
		this.areaCode = areaCode;
	}

	public int getSignalStrength()
	{
		return signalStrength;
	}

	public void setSignalStrength(int signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	public int getMcc()
	{
		return mcc;
	}

	public void setMcc(int mcc)
	{
		this.mcc = mcc;
	}

	public int getMnc()
	{
		return mnc;
	}

	public void setMnc(int mnc)
	{
		this.mnc = mnc;
	}
}
