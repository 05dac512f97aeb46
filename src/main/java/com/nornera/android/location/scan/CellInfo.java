/*
 * Converts cell network info between the model and a JSON form. The integer network type becomes a
 * text label and back, while the cell id, area code, signal strength, mcc and mnc are copied
 * unchanged.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class CellInfo extends JsonModel
{

	@JsonField(name = "network_type")
	private String networkType;

	@JsonField(name = "cell_id")
	private int cellId;

	@JsonField(name = "area_code")
	private int areaCode;

	@JsonField(name = "cell_signal_strength")
	private int cellSignalStrength;

	@JsonField(name = "mcc")
	private int mcc;

	@JsonField(name = "mnc")
	private int mnc;

	/**
	 * Instantiates a new Cell info.
	 */
	public CellInfo()
	{

	}

	public CellInfo(CellNetworkInfo cellInfo)
	{
		// Only codes 1, 2 and 3 get a label (1 gives "gsm", 2 "lte", 3 "wcdma"). Any other code
		// leaves networkType null, and toModel then never calls setNetworkType.
		switch (cellInfo.getNetworkType())
		{
			case 1:
				networkType = "gsm";
				break;
			case 2:
				networkType = "lte";
				break;
			case 3:
				networkType = "wcdma";
				break;
		}
		cellId = cellInfo.getCellId();
		areaCode = cellInfo.getAreaCode();
		cellSignalStrength = cellInfo.getSignalStrength();
		mcc = cellInfo.getMcc();
		mnc = cellInfo.getMnc();
	}

	public CellNetworkInfo toModel()
	{
		CellNetworkInfo result = new CellNetworkInfo();

		if (networkType != null)
		{
			// A label other than the three known ones sets no network type, so the result keeps
			// whatever default a new CellNetworkInfo has.
			switch (networkType)
			{
				case "gsm":
					result.setNetworkType(1);
					break;
				case "lte":
					result.setNetworkType(2);
					break;
				case "wcdma":
					result.setNetworkType(3);
					break;
			}
		}
		result.setCellId(cellId);
		result.setAreaCode(areaCode);
		result.setSignalStrength(cellSignalStrength);
		result.setMcc(mcc);
		result.setMnc(mnc);
		return result;
	}
}
