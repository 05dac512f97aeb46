package com.nornera.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the nornera location servers, on NorneraServer: answers the location configuration
 * kept for the app key that a config request sends ("{}", all defaults, for an unknown key), and
 * keeps the visits posted to it.
 */
public final class LocationServer
{

    public static final String CONFIG_PATH = "/v3/location_config";

    public static final String VISITS_PATH = "/v2/notify";

    private final NorneraServer server;

    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private LocationServer(NorneraServer server)
    {
        this.server = server;
    }

    /**
     * Registers the config answer on server; the visits are read from what server keeps.
     */
    public static LocationServer register(NorneraServer server)
    {
        final LocationServer location = new LocationServer(server);
        server.answer(CONFIG_PATH, request ->
        {
            String config = location.configs.get(request.optString("app_id"));
            return config != null ? config : "{}";
        });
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
