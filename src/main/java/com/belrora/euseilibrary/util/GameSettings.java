/*
 * Turns the key=value pairs of a game's settings file into typed public fields, all read once in
 * the constructor. Integer keys go through Integer.parseInt, so a missing or non-numeric value
 * throws NumberFormatException; a missing string key stays null, except the default language and
 * country.
 */
package com.belrora.euseilibrary.util;

import java.util.Properties;

/**
 * One game's settings, read from its settings file (key=value lines, one per field).
 */
public class GameSettings {
    public String version;
    public String apiVersion;
    public int aid;
    public String app;
    public String languages;
    public int profileId;
    public int maxTries;
    public int maxLevels;
    public int gameId;
    public String gameMode;
    public int questionsPerPage;
    public String defaultLanguage;
    public String defaultCountry;

    public GameSettings(Properties properties) {
        version = properties.getProperty("version");
        apiVersion = properties.getProperty("apiVersion");
        // Worked case: aid=12 gives 12, while a file without aid passes null to parseInt, which
        // throws before any later field is set.
        aid = Integer.parseInt(properties.getProperty("aid"));
        app = properties.getProperty("app");
        languages = properties.getProperty("languages");
        profileId = Integer.parseInt(properties.getProperty("profileId"));
        maxTries = Integer.parseInt(properties.getProperty("maxTries"));
        maxLevels = Integer.parseInt(properties.getProperty("maxLevels"));
        gameId = Integer.parseInt(properties.getProperty("gameId"));
        gameMode = properties.getProperty("gameMode");
        questionsPerPage = Integer.parseInt(properties.getProperty("questionsPerPage"));
        // An absent key gives the empty string here rather than null.
        defaultLanguage = properties.getProperty("defaultLanguage", "");
        defaultCountry = properties.getProperty("defaultCountry", "");
    }
}
