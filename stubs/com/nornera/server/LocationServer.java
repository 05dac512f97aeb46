package com.nornera.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the nornera location servers, on NorneraServer: answers the location configuration
 * and the geofences kept for the app key that a request sends ("{}", all defaults and no
 * geofences, for an unknown key), and keeps the visits posted to it.
 */
public final class LocationServer
{

    public static final String CONFIG_PATH = "/v3/location_config";

    public static final String VISITS_PATH = "/v2/notify";

    public static final String GEOFENCES_PATH = "/api/v3/geofences";

    private final NorneraServer server;

    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private final Map<String, String> geofences = new ConcurrentHashMap<>();

    private LocationServer(NorneraServer server)
    {
        this.server = server;
    }

    /**
     * Registers the config and geofences answers on server; the visits are read from what server
     * keeps.
     */
    public static LocationServer register(NorneraServer server)
    {
        final LocationServer location = new LocationServer(server);
        server.answer(CONFIG_PATH, request -> location.configs.getOrDefault(request.optString("app_id"), "{}"));
        server.answer(GEOFENCES_PATH, request -> location.geofences.getOrDefault(request.optString("app_id"), "{}"));
        return location;
    }

    /**
     * Keeps the configuration (its JSON) that config requests with this app key get.
     */
    public void setConfig(String appId, String config)
    {
        configs.put(appId, config);
    }

    /**
     * Keeps the geofences (their JSON, {"geofences":[{"id":..,"lat":..,"lng":..,"radius":..,
     * "level":..}]}) that geofences requests with this app key get.
     */
    public void setGeofences(String appId, String json)
    {
        geofences.put(appId, json);
    }

    /**
     * The visits received, oldest first.
     */
    public List<JSONObject> getVisits()
    {
        List<JSONObject> visits = new ArrayList<>();
        for (NorneraServer.Received received : server.getReceived(VISITS_PATH))
        {
            visits.add(received.body);
        }
        return visits;
    }
}
