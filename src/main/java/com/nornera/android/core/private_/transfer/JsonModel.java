package com.nornera.android.core.private_.transfer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/** This class maps its annotated fields to and from json by reflection.
 */
public abstract class JsonModel implements Jsonable
{

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -785077552829875330L;

	/**
	 * Anotations used by {@link JsonModel} subclasses for its fields.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface JsonField
	{
		String name();
        boolean required() default false;
	}

    //--------------------------------------------------------
	/* Constructors*/

	public JsonModel()
	{

	}

	/**
	 *  Initialize the object with the values in the json
	 */
	public JsonModel(JSONObject json)
	{
		this.parseFromJSON(json);
	}

    //--------------------------------------------------------
	/*public methods*/
	@Override
	public void parseFromJSON(JSONObject json)
	{
		JsonMapper.populateFields(json, this);
	}

	@Override
	public JSONObject parseToJSON() throws ChainedException
	{
		return JsonMapper.toJsonObject(this);
	}
}
