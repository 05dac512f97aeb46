/*
 * Converts objects to and from org.json values by reflection, using the names in
 * JsonModel.JsonField annotations as keys and ignoring fields without one. Writing starts at
 * toJsonObject, which walks the fields of the class and then of its superclasses and hands each
 * value to mapField; maps, iterables and nested objects recurse back into toJsonObject unless a
 * value is Jsonable, in which case it writes itself. Reading starts at populateFields, which picks
 * a setter by declared field type; the readers build Vectors, HashSets and HashMaps through
 * readElement and readValue, recursing into populateFields or parseFromJSON for nested objects.
 * The class keeps no state.
 */
package com.nornera.android.core.private_.transfer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapper
{

    /**
     * Private constructor, non instantiable class.
     */
    private JsonMapper()
    {
        // non-instantiable.
    }

    /**
     * Builds a json object based on an object using the field names in annotation as keys.
     */
    static JSONObject toJsonObject(Object object) throws ChainedException
    {
        // A null object yields null, which mapField passes back so the caller's non-null check
        // leaves a null nested field out.
        if (object == null)
            return null;

        JSONObject json = new JSONObject();

        // Fields come subclass first, then each superclass; if two annotations share a name, the
        // later non-null put replaces the earlier one, so the superclass value wins.
        for (Field field : FieldUtils.getAllFields(object.getClass()))
        {
            JsonModel.JsonField fieldAnnotation = field.getAnnotation(JsonModel.JsonField.class);

            if (fieldAnnotation == null)
                continue;

            String name = fieldAnnotation.name();
            // IllegalAccess, JSON and IllegalArgument failures only drop this field, while a
            // ChainedException from nested mapping ends the whole call.
            try
            {

                Object fieldValue = mapField(object, field);
                // A null value adds no key at all rather than a JSON null.
                if (fieldValue != null)
                {
                    json.put(name, fieldValue);
                }
            }
            catch (IllegalAccessException
                    | JSONException
                    | IllegalArgumentException e)
            {
                // fields that cannot be mapped are skipped
            }

        }

        return json;
    }

    /**
     * Maps the value of the given field to a json compatible value.
     */
    private static Object mapField(Object object, Field field)
            throws ChainedException, IllegalAccessException
    {

        // The checks run in this order: simple value, HashMap or a subclass, any Iterable, then
        // everything else as a nested object. field.getType() is a raw Class, so a field declared
        // as Map but not HashMap falls to the nested branch.
        Object fieldValue = null;
        Class<?> fieldType = field.getType();
        if (isSimpleType(fieldType))
        {
            // serialize simple value
            fieldValue = readField(object, field);
        }
        else if (isAssignableTo(fieldType, HashMap.class))
        {

            fieldValue = serializeMap(object, field);

        }
        else if (isAssignableTo(fieldType, Iterable.class))
        {
            // The cast needs the field declared with a type argument, such as List<String>; that
            // argument decides how each element is written.
            fieldValue = serializeIterable((Iterable<?>) field.get(object), (ParameterizedType) field.getGenericType());
        }
        else
        {
            // serialize nested object
            fieldValue = serializeNested(object, field);
        }
        return fieldValue;
    }

    /**
     * Tells whether the raw class of a plain or parameterized type is target or a subtype of it;
     * other Type kinds, such as wildcards or type variables, give false.
     */
    private static boolean isAssignableTo(Type fieldType, Class<?> target)
    {
        if (fieldType instanceof ParameterizedType)
        {
            return target.isAssignableFrom((Class<?>) ((ParameterizedType) fieldType).getRawType());
        }

        if (fieldType instanceof Class<?>)
        {
            return target.isAssignableFrom((Class<?>) fieldType);
        }
        return false;
    }

    private static Object readField(Object object, Field field) throws IllegalAccessException
    {
        return field.get(object);
    }

    private static Object serializeNested(Object object, Field field) throws ChainedException, IllegalAccessException
    {
        Object nestedObject = field.get(object);
        // A Jsonable value writes itself; anything else is mapped field by field, and a null value
        // comes back as null from toJsonObject.
        if (nestedObject instanceof Jsonable)
        {
            return ((Jsonable) nestedObject).parseToJSON();
        }
        else
        {
            return toJsonObject(nestedObject);
        }
    }

    private static JSONObject serializeMap(Object object, Field field) throws ChainedException, IllegalAccessException
    {
        JSONObject json = null;
        // A null map returns null, so no key is added for the field.
        HashMap<?, ?> elements = (HashMap<?, ?>) field.get(object);
        if (elements != null)
        {
            ParameterizedType type = (ParameterizedType) field.getGenericType();
            // Type arguments come from the declaration: a field declared HashMap<Integer, String>
            // fails the check below, and toJsonObject catches the IllegalArgumentException and
            // leaves the field out.
            Class<?> keyType = (Class<?>) type.getActualTypeArguments()[0];
            Type valueType = type.getActualTypeArguments()[1];

            if (keyType != String.class)
            {
                throw new IllegalArgumentException("The keys of the hashmap must be of the type String.");
            }

            json = new JSONObject();
            for (Map.Entry<?, ?> entry : elements.entrySet())
            {
                Object value = entry.getValue();
                try
                {
                    // Values follow the declared value type: simple values go in as they are,
                    // List<...> values become arrays, and all others go through toJsonObject,
                    // Jsonable ones included.
                    if (isSimpleType(valueType))
                    {
                        json.put((String) entry.getKey(), value);
                    }
                    else if (isListType(valueType))
                    {
                        json.put((String) entry.getKey(), serializeIterable((Iterable<?>) value, (ParameterizedType) valueType));
                    }
                    else
                    {
                        value = toJsonObject(value);
                        json.put((String) entry.getKey(), value);
                    }
                }
                catch (JSONException e)
                {
                    // Unlike the failures toJsonObject catches, this one propagates out of it
                    // instead of skipping the field.
                    throw new ChainedException("Invalid key or child values to put in HashMap.", e);
                }
            }
        }
        return json;
    }

    private static JSONArray serializeIterable(Iterable<?> iterable, ParameterizedType type) throws ChainedException
    {
        // A null iterable returns null, so the field is left out of the object.
        JSONArray json = null;
        if (iterable != null)
        {
            json = new JSONArray();
            Type actualTypeArgument = type.getActualTypeArguments()[0];
            for (Object object : iterable)
            {
                // The simple check uses the declared element type while the Jsonable check uses
                // the runtime element, so an element declared as an interface still writes itself
                // when its object is Jsonable. Example: List<List<String>> recurses once and gives
                // an array of string arrays.
                if (isSimpleType(actualTypeArgument))
                {
                    json.put(object);
                }
                else if (object instanceof Jsonable)
                {
                    json.put(((Jsonable) object).parseToJSON());
                }
                else if (isAssignableTo(actualTypeArgument, Iterable.class))
                {
                    json.put(serializeIterable((Iterable<?>) object, (ParameterizedType) actualTypeArgument));
                }
                else
                {
                    json.put(toJsonObject(object));
                }
            }
        }
        return json;
    }

    /**
     * Populates all fields of an object based on a json object using the field names in annotation as keys.
     */
    static void populateFields(JSONObject json, Object object)
    {
        // The whole loop sits inside a catch of Throwable so that rethrow can pass
        // ChainedException and other checked exceptions out although the method declares none.
        try
        {
            for (Field field : FieldUtils.getAllFields(object.getClass()))
            {
                JsonModel.JsonField fieldAnnotation = field.getAnnotation(JsonModel.JsonField.class);

                if (fieldAnnotation == null)
                    continue;

                String name = fieldAnnotation.name();
                try
                {

                    // Exact checks come first, so a List field gets a Vector and a Set field a
                    // HashSet; any other Collection type uses setCollectionField, and only a field
                    // declared exactly as HashMap reads a map. Other types, including other Map
                    // classes, go to setFieldFromJson.
                    if (field.getType() == List.class)
                    {
                        setListField(object, field, json.getJSONArray(name));
                    }
                    else if (field.getType() == Set.class)
                    {
                        setSetField(object, field, json.getJSONArray(name));
                    }
                    else if (Collection.class.isAssignableFrom(field.getType()))
                    {
                        setCollectionField(object, field, json.getJSONArray(name));
                    }
                    else if (field.getType() == HashMap.class)
                    {
                        setMapField(object, field, json.getJSONObject(name));
                    }
                    else
                    {
                        setFieldFromJson(object, field, json, name);
                    }

                }
                catch (IllegalAccessException
                        | InstantiationException
                        | InvocationTargetException
                        | IllegalArgumentException e)
                {
                    // fields that cannot be populated are skipped
                }
                catch (JSONException e)
                {
                    // The typed getters and getJSONArray or getJSONObject throw JSONException for
                    // a missing or mistyped key; for a required field that becomes a
                    // ChainedException naming the field, while an optional field with a missing
                    // key is left unset.
                    if (fieldAnnotation.required()) // an exception will be thrown on required field
                    {
                        throw new ChainedException(field.getName() + " is required.", e);
                    }
                    else if (e.getMessage().contains("No value for"))
                    {
                        // missing optional fields are ignored
                    }
                }

            }
        }
        catch (Throwable thrown)
        {
            // rethrows checked exceptions without declaring them
            throw rethrow(thrown);
        }

    }

    private static void setFieldFromJson(Object object, Field field, JSONObject json, String name)
    throws ChainedException, IllegalAccessException, InstantiationException, InvocationTargetException, JSONException
    {
        field.set(object, readValue(json, field.getType(), name));
    }


    /**
     * isNull is true for a missing key as well as for JSON null, so a String or object field
     * absent from the JSON is set to null with no JSONException, even when marked required; the
     * number and boolean getters throw instead.
     */
    private static Object readValue(JSONObject json, Class<?> fieldType, String name)
    throws ChainedException, InstantiationException, InvocationTargetException, JSONException
    {



        if (fieldType == String.class)
        {
            return json.isNull(name) ? null : json.getString(name);
        }
        else if (fieldType == boolean.class || fieldType == Boolean.class)
        {
            return json.getBoolean(name);
        }
        else if (fieldType == int.class || fieldType == Integer.class)
        {
            return json.getInt(name);
        }
        else if (fieldType == double.class || fieldType == Double.class)
        {
            return json.getDouble(name);
        }
        else if (fieldType == float.class || fieldType == Float.class)
        {
            // The value is read as a double and narrowed, so a number beyond float range becomes
            // infinity.
            return (float) json.getDouble(name);
        }
        else if (fieldType == long.class || fieldType == Long.class)
        {
            return json.getLong(name);
        }
        else
        {
            // Non-simple fields need a no-argument constructor and a Jsonable type; an
            // IllegalAccessException from instantiate sets the field to null, and a non-Jsonable
            // type throws IllegalArgumentException, which populateFields catches to skip the
            // field.
            Object fieldInstance = null;
            if (!json.isNull(name))
            {
                try
                {
                    fieldInstance = instantiate(fieldType);
                }
                catch (IllegalAccessException e)
                {
                    return null;
                }

                if (fieldInstance instanceof Jsonable)
                {
                    ((Jsonable) fieldInstance).parseFromJSON(json.getJSONObject(name));
                }
                else
                {
                    throw new IllegalArgumentException("The field named " + name + " must be Jsonable");
                }
            }
            return fieldInstance;
        }

    }

    private static void setListField(Object object, Field field, JSONArray json)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        ParameterizedType type = (ParameterizedType) field.getGenericType();

        field.set(object, readList(json, type.getActualTypeArguments()[0]));
    }

    private static List<?> readList(JSONArray json, Type elementType)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        // The Vector is sized to the array length; elements keep array order, and JSON nulls
        // become null entries.
        List<Object> list = new Vector<>(json.length());
        for (int i = 0; i < json.length(); i++)
        {
            list.add(readElement(elementType, json, i));
        }

        return list;
    }

    private static void setSetField(Object object, Field field, JSONArray json)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        ParameterizedType type = (ParameterizedType) field.getGenericType();
        field.set(object, readSet(json, type.getActualTypeArguments()[0]));
    }

    private static Set<?> readSet(JSONArray json, Type elementType)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        // Equal elements collapse: the array [1, 1, 2] read as Set<Integer> holds two entries.
        Set<Object> set = new HashSet<>(json.length());
        for (int i = 0; i < json.length(); i++)
        {
            set.add(readElement(elementType, json, i));
        }

        return set;
    }

    @SuppressWarnings("unchecked")
    private static void setCollectionField(Object object, Field field, JSONArray json)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        ParameterizedType type = (ParameterizedType) field.getGenericType();

        // Elements are first read into a Vector, and a field type that accepts a Vector, such as
        // Collection or AbstractList, takes it directly.
        List<?> list = readList(json, type.getActualTypeArguments()[0]);
        if (field.getType().isInstance(list))
        {
            field.set(object, list);
        }
        else
        {
            // A concrete collection type, such as ArrayList or HashSet, gets an instance of its own.
            Collection<Object> collection = (Collection<Object>) field.getType().newInstance();
            // Class.newInstance needs a public no-argument constructor; interfaces and abstract
            // types throw InstantiationException, which populateFields catches, so the field is
            // skipped.
            collection.addAll(list);
            field.set(object, collection);
        }
    }


    private static void setMapField(Object object, Field field, JSONObject json)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        ParameterizedType type = (ParameterizedType) field.getGenericType();
        // Only the value type argument is used; the keys are the names of the JSON object.
        field.set(object, readMap(json, type.getActualTypeArguments()[1]));
    }


    private static HashMap<?, ?> readMap(JSONObject json, Type genericType)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        // A generic value type, such as List<String>, is told by its raw class.
        Class<?> valueType = (Class<?>) (genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getRawType() : genericType);
        // Each value is read by its raw class, so HashMap<String, List<Integer>> reads every entry
        // with readList and Integer elements; value classes outside the listed kinds are created
        // with Class.newInstance and filled by populateFields, even when they are Jsonable.
        HashMap<String, Object> map = new HashMap<>(json.length());
        Iterator<String> keyIterator = json.keys();
        while (keyIterator.hasNext())
        {
            String key = keyIterator.next();
            Object value;
            if (valueType == String.class)
            {
                value = json.getString(key);
            }
            else if (valueType == int.class || valueType == Integer.class)
            {
                value = json.getInt(key);
            }
            else if (valueType == boolean.class || valueType == Boolean.class)
            {
                value = json.getBoolean(key);
            }
            else if (valueType == double.class || valueType == Double.class)
            {
                value = json.getDouble(key);
            }
            else if (valueType == float.class || valueType == Float.class)
            {
                value = (float) json.getDouble(key);
            }
            else if (valueType == long.class || valueType == Long.class)
            {
                value = json.getLong(key);
            }
            else if (valueType == List.class)
            {
                // isListType confirms a type argument is present; a raw List passes List.class
                // itself as the element type.
                value = readList(json.getJSONArray(key), isListType(genericType) ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : valueType);
            }
            else
            {
                value = valueType.newInstance();
                populateFields(json.getJSONObject(key), value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Matches only a parameterized List; a raw List or an ArrayList<...> gives false.
     */
    private static boolean isListType(Type type)
    {
        if (type instanceof ParameterizedType)
        {
            return ((ParameterizedType) type).getRawType() == List.class;
        }
        return false;
    }

    private static boolean isSetType(Type type)
    {
        if (type instanceof ParameterizedType)
        {
            return ((ParameterizedType) type).getRawType() == Set.class;
        }
        return false;
    }

    /**
     * Matches a parameterized Collection with no owner type.
     */
    private static boolean isCollectionType(Type type)
    {
        if (type instanceof ParameterizedType)
        {
            ParameterizedType pType = (ParameterizedType) type;
            return pType.getOwnerType() == null && pType.getRawType() == Collection.class;
        }
        return false;
    }

    private static Object readElement(Type elementType, JSONArray json, int i)
    throws ChainedException, IllegalAccessException, InstantiationException, JSONException
    {
        Object element;

        // JSON null stays null whatever the element type, before any cast or parse is tried.
        if (json.isNull(i))
        {
            element = null;
        }
        else if (isListType(elementType) || isCollectionType(elementType))
        {
            Type innerType = ((ParameterizedType) elementType).getActualTypeArguments()[0];
            element = readList(json.getJSONArray(i), innerType);
        }
        else if (isSetType(elementType))
        {
            Type innerType = ((ParameterizedType) elementType).getActualTypeArguments()[0];
            element = readSet(json.getJSONArray(i), innerType);
        }
        else if (elementType == String.class)
        {
            element = json.getString(i);
        }
        else if (elementType == int.class || elementType == Integer.class)
        {
            element = json.getInt(i);
        }
        else if (elementType == boolean.class || elementType == Boolean.class)
        {
            element = json.getBoolean(i);
        }
        else if (elementType == double.class || elementType == Double.class)
        {
            element = json.getDouble(i);
        }
        else if (elementType == float.class || elementType == Float.class)
        {
            element = (float) json.getDouble(i);
        }
        else if (elementType == long.class || elementType == Long.class)
        {
            element = json.getLong(i);
        }
        else
        {
            // Other element types need Class.newInstance; a Jsonable element parses itself, and
            // any other is filled field by field by populateFields.
            element = ((Class<?>) elementType).newInstance();
            if (element instanceof Jsonable)
            {
                ((Jsonable) element).parseFromJSON(json.getJSONObject(i));
            }
            else
            {
                populateFields(json.getJSONObject(i), element);
            }
        }
        return element;
    }

    private static boolean isSimpleType(Type type)
    {
        if (!(type instanceof Class<?>))
            return false;
        Class<?> c = (Class<?>) type;
        // Only primitives, String and the boxed Long, Double, Float, Integer and Boolean count; a
        // parameterized type never does, and Short, Byte or Character wrappers are treated as
        // nested objects.
        return c.isPrimitive()
               || c == String.class
               || c == Long.class
               || c == Double.class
               || c == Float.class
               || c == Integer.class
               || c == Boolean.class;
    }

    //--------------------------------------------------------
	/*public methods*/

    public static <T> Collection<T> readCollection(JSONObject jsonObject, Class<T> fieldClass, String arrayKey, Collection<T> result)
    throws ChainedException
    {
        // Each array entry must be a JSON object and fieldClass needs a public no-argument
        // constructor; entries are appended in order to the caller's result, which is returned. On
        // failure a ChainedException is thrown and entries already added stay in result.
        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray(arrayKey);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                T instance = fieldClass.newInstance();
                if (instance instanceof Jsonable)
                {
                    ((Jsonable) instance).parseFromJSON(jsonArray.getJSONObject(i));
                }
                else
                {
                    populateFields(jsonArray.getJSONObject(i), instance);
                }

                result.add(instance);
            }
        }
        catch (InstantiationException
                | JSONException
                | IllegalAccessException e)
        {
            throw new ChainedException("Collection element could not be read.", e);
        }

        return result;
    }

    /**
     * Wraps the array under key: two strings "a" and "b" with key "items" give
     * {"items":["a","b"]}. Jsonable is checked before simple types, and elements that are neither
     * go through toJsonObject.
     */
    public static JSONObject collectionToJsonObject(Collection<?> collection, String key) throws ChainedException
    {
        JSONObject json = new JSONObject();

        try
        {
            JSONArray jsonArray = new JSONArray();

            for (Object o : collection)
            {
                if (o instanceof Jsonable)
                {
                    jsonArray.put(((Jsonable) o).parseToJSON());
                }
                else if (isSimpleType(o.getClass()))
                {
                    jsonArray.put(o);
                }
                else
                {
                    jsonArray.put(JsonMapper.toJsonObject(o));
                }

            }
            json.put(key, jsonArray);
        }
        catch (JSONException e)
        {
            throw new ChainedException(JsonModel.class.getSimpleName() + " " + e.getMessage(), e);
        }

        if (!json.has(key))
        {
            throw new ChainedException(JsonModel.class.getSimpleName() + " json mapping has failed");
        }

        return json;
    }


    /**
     * Reads elements the same way as readCollection, from an array the caller already holds.
     */
    public static <T> Collection<T> fillCollection(JSONArray json, Class<T> fieldClass, Collection<T> result)
    throws ChainedException
    {
        try
        {
            for (int i = 0; i < json.length(); i++)
            {
                T instance = fieldClass.newInstance();
                if (instance instanceof Jsonable)
                {
                    ((Jsonable) instance).parseFromJSON(json.getJSONObject(i));
                }
                else
                {
                    populateFields(json.getJSONObject(i), instance);
                }

                result.add(instance);
            }
        }
        catch (InstantiationException
                | JSONException
                | IllegalAccessException e)
        {
            throw new ChainedException("Collection element could not be read.", e);
        }

        return result;
    }

    /**
     * Uses the same element rules as collectionToJsonObject without the wrapping object; a
     * ChainedException from an element propagates unwrapped.
     */
    public static JSONArray toJsonArray(Collection<?> models) throws ChainedException
    {
        JSONArray jsonArray = new JSONArray();
        for (Object o : models)
        {
            if (o instanceof Jsonable)
            {
                jsonArray.put(((Jsonable) o).parseToJSON());
            }
            else if (isSimpleType(o.getClass()))
            {
                jsonArray.put(o);
            }
            else
            {
                jsonArray.put(JsonMapper.toJsonObject(o));
            }
        }

        return jsonArray;
    }

    /**
     * Declared constructors are scanned, so a non-public no-argument constructor is found too, but
     * newInstance on one this class cannot reach throws IllegalAccessException, which readValue
     * turns into a null field, as it does when no such constructor exists.
     */
    private static Object instantiate(Class<?> fieldType) throws IllegalAccessException, InstantiationException, InvocationTargetException
    {
        Object fieldInstance = null;
        for (Constructor<?> constructor : fieldType.getDeclaredConstructors())
        {
            if (constructor.getParameterTypes().length == 0)
            {
                fieldInstance = constructor.newInstance();
            }
        }
        if (fieldInstance == null)
        {
            throw new IllegalAccessException("Missing empty constructor for class " + fieldType);
        }
        return fieldInstance;
    }

    /**
     * A null object gives null; every value is read with getString.
     */
    public static HashMap<String, String> toStringMap(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static JSONObject toJsonObjectFromMap(HashMap<String, String> mapToJson) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : mapToJson.entrySet())
        {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown unchanged, and at the
     * call site "throw rethrow(thrown)" lets T be inferred as an unchecked type, so no throws
     * clause is needed. The RuntimeException return type only makes that throw statement compile;
     * the body always throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
