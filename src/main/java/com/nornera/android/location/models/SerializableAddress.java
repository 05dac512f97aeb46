/*
 * Copies nine text fields of an Address once, when it is built, into an object that Java
 * serialization can write. The copy has only getters, so it never changes after construction.
 */
package com.nornera.android.location.models;

import android.location.Address;

import java.io.Serializable;

/**
 * The parts of a reverse-geocoded android.location.Address that the SDK keeps and sends.
 */
public class SerializableAddress implements Serializable
{
	/**
	 * The version is fixed explicitly, so the serialized form does not depend on a default
	 * computed from the class's members.
	 */
	private static final long serialVersionUID = 1L;

	private String countryName;
	private String countryCode;
	private String adminArea;
	private String subAdminArea;
	private String locality;
	private String subLocality;
	private String postalCode;
	private String thoroughfare;
	private String subThoroughfare;

	/**
	 * Any part the Address lacks stays null here, and the address passed in must not be null.
	 */
	public SerializableAddress(Address address)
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

	public String getCountryName()
	{
		return countryName;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public String getAdminArea()
	{
		return adminArea;
	}

	public String getSubAdminArea()
	{
		return subAdminArea;
	}

	public String getLocality()
	{
		return locality;
	}

	public String getSubLocality()
	{
		return subLocality;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public String getThoroughfare()
	{
		return thoroughfare;
	}

	public String getSubThoroughfare()
	{
		return subThoroughfare;
	}
}
