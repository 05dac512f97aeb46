package com.nornera.android.location.scan;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

/**
 * Custom metadata entry to be sent for a place visit event.
 */
public class MetadataEntry extends JsonModel
{

	@JsonField(name = "key")
	private String key;

	@JsonField(name = "value")
	private String value;

	/**
	 * Instantiates a new Metadata entry.
	 */
	public MetadataEntry()
	{

	}

	/**
	 * Instantiates a new Metadata entry.
	 *
	 * @param entry the entry
	 */
	public MetadataEntry(MetadataPair entry)
	{
		// Nothing is checked here, so a pair missing its key or value is stored as is. toModel
		// later returns null for it.
		this.key = entry.getKey();
		this.value = entry.getValue();
	}

	/**
	 * To model.
	 *
	 * @return the metadata pair, or null if key or value is missing
	 */
	public MetadataPair toModel()
	{
		if (key != null && value != null)
			return new MetadataPair(key, value);
		else
			return null;
	}

	/**
	 * To map.
	 *
	 * @param entry the entry
	 * @return the map
	 */
	public static Map<String, Serializable> toMap(MetadataPair entry)
	{
		// The map keys match this class's JSON field names.
		Map<String, Serializable> map = new HashMap<>();

		map.put("key", entry.getKey());
		map.put("value", entry.getValue());

		return map;
	}
}
