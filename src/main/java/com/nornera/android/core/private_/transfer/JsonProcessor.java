/*
 * Serializes records into one JSON document, writing the outer braces and array by hand and
 * letting org.json build each record's object. General data added through addGeneralData
 * accumulates in a map and is appended to every packet after the records.
 */
package com.nornera.android.core.private_.transfer;

import com.nornera.android.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonProcessor implements Processor
{

    private static final String TAG = Logger.createTag(JsonProcessor.class);

    private Map<String, Serializable> generalData;

    public JsonProcessor()
    {
        generalData = new HashMap<>();
    }

    @Override
    public DataPacket serialize(List<Record> records) throws IOException
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // For two records the output is {"records":[{...}, {...}], "general_data": {...}}; an
        // empty list gives {"records":[]}, and the general_data part appears only when that map
        // has entries.
        stream.write("{\"records\":[".getBytes());

        final int size = records.size();
        for(int i = 0; i < size; i++)
        {
            Record record = records.get(i);
            JSONObject object = toJsonObject(record.getData());
            // getBytes uses the platform default charset for every piece written.
            stream.write(object.toString().getBytes());
            if(i != size - 1)
            {
                stream.write(", ".getBytes());
            }
        }

        stream.write("]".getBytes());

        if(generalData != null && !generalData.isEmpty())
        {

            stream.write(", \"general_data\": ".getBytes());

            JSONObject object = toJsonObject(generalData);

            stream.write(object.toString().getBytes());

        }

        stream.write("}".getBytes());

        return new DataPacket(stream.toByteArray(), DataPacket.TYPE_RECORDS, DataPacket.DEFAULT_PRIORITY);
    }

    @Override
    public void addGeneralData(Map<String, Serializable> generalData)
    {

        // Merges into the existing map; a key given again replaces its earlier value.
        this.generalData.putAll(generalData);

    }

    /**
     * Recurses into lists, maps and sets, so nested collections become nested JSON; any other
     * value, null included, is returned unchanged for org.json to accept or reject.
     */
    private Object convertValue(Serializable value)
    {
        if(value instanceof List)
        {
            return toJsonArray((List<Serializable>) value);
        }
        else if(value instanceof Map)
        {
            return toJsonObject((Map) value);
        }
        else if(value instanceof Set)
        {
            return convertSet((Set<Serializable>) value);
        }
        else
        {
            return value;
        }
    }

    private <T extends Serializable> JSONArray convertSet(Set<T> set)
    {
        JSONArray array = new JSONArray();
        for(T element : set)
        {
            Object value = convertValue(element);
            // Elements that convert to null are dropped rather than written as JSON null.
            if(value != null)
            {
                array.put(value);
            }
        }
        return array;
    }

    JSONObject toJsonObject(Map<String, Serializable> map)
    {
        JSONObject object = new JSONObject();
        for(Map.Entry<String, Serializable> entry : map.entrySet())
        {
            try
            {
                Object value = convertValue(entry.getValue());
                // putOpt skips a null key or value, and an entry JSONObject rejects, such as a
                // non-finite double, is dropped by the empty catch instead of failing the whole
                // object.
                object.putOpt(entry.getKey(), value);
            }
            catch(JSONException ignored)
            {

            }
        }
        return object;
    }

    private JSONArray toJsonArray(List<Serializable> list)
    {
        JSONArray array = new JSONArray();
        for(Serializable element : list)
        {
            Object value = convertValue(element);
            if(value != null)
            {
                array.put(value);
            }
        }
        return array;
    }
}
