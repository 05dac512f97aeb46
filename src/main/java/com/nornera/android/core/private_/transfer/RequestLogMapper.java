/*
 * Flattens a NetworkError into a map of snake_case keys to Serializable values, copying the
 * results of its twelve getters and leaving out each one that is null, so the map holds only what
 * was reported.
 */
package com.nornera.android.core.private_.transfer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestLogMapper {


    /**
     * error must not be null, since its getters are called directly.
     */
    public static Map<String,Serializable> toRequestMap(NetworkError error) {

        Map<String,Serializable> map = new HashMap<>();



        putIfPresent(map,"request_label",error.getRequestLabel());
        putIfPresent(map,"service_url",error.getServiceUrl());
        putIfPresent(map,"request_duration",error.getRequestDuration());
        putIfPresent(map,"request_body_size",error.getRequestBodySize());
        putIfPresent(map,"response_body_size",error.getResponseBodySize());
        putIfPresent(map,"request_error",error.getRequestError());
        putIfPresent(map,"request_error_message",error.getRequestErrorMessage());
        putIfPresent(map,"status_code",error.getStatusCode());
        putIfPresent(map,"connection_subtype",error.getConnectionSubtype());
        putIfPresent(map,"connection_type",error.getConnectionType());
        putIfPresent(map,"content_type",error.getContentType());
        putIfPresent(map,"cached",error.getCached());


        return map;
    }

    private static void putIfPresent(Map<String,Serializable> map, String key, Serializable value){
        // Skipping nulls keeps absent data out of the map instead of storing keys with null
        // values.
        if(key != null && value != null)
            map.put(key,value);
    }
}
