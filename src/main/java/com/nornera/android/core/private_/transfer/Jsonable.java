/*
 * Contract for serializable objects that convert themselves to and from a JSONObject.
 */
package com.nornera.android.core.private_.transfer;

import java.io.Serializable;

import org.json.JSONObject;

public interface Jsonable extends Serializable
{
	JSONObject parseToJSON() throws ChainedException;
	void parseFromJSON(JSONObject json) throws ChainedException;
}
