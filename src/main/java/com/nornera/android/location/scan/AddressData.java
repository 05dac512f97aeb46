/*
 * Maps the nine address fields to JSON keys through JsonField annotations and converts them to and
 * from SerializableAddress.
 */
package com.nornera.android.location.scan;

import android.location.Address;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;
import com.nornera.android.location.models.SerializableAddress;

import java.util.Locale;

/**
 * JSON form of a GPS scan's address.
 */
public class AddressData extends JsonModel
{

	@JsonField(name = "country_name")
	private String countryName;

	@JsonField(name = "country_code")
	private String countryCode;

	@JsonField(name = "admin_area")
	private String adminArea;

	@JsonField(name = "sub_admin_area")
	private String subAdminArea;

	@JsonField(name = "locality")
	private String locality;

	@JsonField(name = "sub_locality")
	private String subLocality;

	@JsonField(name = "postal_code")
	private String postalCode;

	@JsonField(name = "thoroughfare")
	private String thoroughfare;

	@JsonField(name = "sub_thoroughfare")
	private String subThoroughfare;

	/**
	 * Leaves every field null.
	 */
	public AddressData()
	{
	}

	/**
	 * Copies each field one to one, and toModel performs the reverse copy.
	 */
	public AddressData(SerializableAddress address)
	{
		countryName = address.getCountryName();
		countryCode = address.getCountryCode();
		adminArea = address.getAdminArea();
		subAdminArea = address.getSubAdminArea();
		locality = address.getLocality();
		subLocality = address.getSubLocality();
		postalCode = address.getPostalCode();
		thoroughfare = address.getThoroughfare();
		subThoroughfare = address.getSubThoroughfare();
	}

	public SerializableAddress toModel()
	{
		// An android Address is built here because SerializableAddress can only be made from one.
		// The locale does not affect the result, since only the nine fields set below are read
		// back.
		Address address = new Address(Locale.ENGLISH);
		address.setCountryName(countryName);
		address.setCountryCode(countryCode);
		address.setAdminArea(adminArea);
		address.setSubAdminArea(subAdminArea);
		address.setLocality(locality);
		address.setSubLocality(subLocality);
		address.setPostalCode(postalCode);
		address.setThoroughfare(thoroughfare);
		address.setSubThoroughfare(subThoroughfare);
		// As a round trip, new AddressData(a).toModel() gives a new object with the same nine
		// values as a.
		return new SerializableAddress(address);
	}
}
