/*
 * Converts a GPS scan between the model and a JSON form holding accuracy, a timestamp, an optional
 * fix and an optional address. The fix goes through GpsFix and the address through AddressData.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class GpsScan extends JsonModel
{
	@JsonField(name = "gps_acc")
	private float accuracy;
	@JsonField(name = "gps_ts")
	private long timestamp;
	@JsonField(name = "gps_fix")
	private GpsFix fix;
	@JsonField(name = "address")
	private AddressData address;

	public GpsScan()
	{
	}

	public GpsScan(GpsScanResult result)
	{
		accuracy = result.getAccuracy();
		timestamp = result.getTimestamp();
		// A missing fix or address stays null here, and toModel then leaves it unset on the
		// builder, so the absence carries through both directions.
		if (result.getFix() != null)
			fix = new GpsFix(result.getFix());
		if (result.getAddress() != null)
			address = new AddressData(result.getAddress());
	}

	public GpsScanResult toModel()
	{
		GpsScanResult.Builder builder = new GpsScanResult.Builder()
				.setAccuracy(accuracy)
				.setTimestamp(timestamp);

		if (fix != null)
			builder.setFix(fix.toModel());

		if (address != null)
			builder.setAddress(address.toModel());

		return builder.build();
	}
}
