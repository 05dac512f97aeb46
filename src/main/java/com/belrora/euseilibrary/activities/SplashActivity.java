package com.belrora.euseilibrary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.util.GameSettings;
import com.belrora.euseilibrary.util.MainApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.cocos2dx.cpp.AppActivity;

import zalvitec.java.com.belrora.eusei.QuestionCatalog;

/**
 * The launcher. On the first start of the process it sets up the game (its database, its
 * settings from the assets' settings file, and its question catalog), then opens the game
 * activity.
 */
public class SplashActivity extends Activity {
    private static final String SETTINGS_FILE = "game_settings.properties";
    private static final String DATABASE_NAME = "icons.db";
    private static final int DATABASE_VERSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainApplication app = (MainApplication) getApplication();
        if (app.getGame() == null) {
            Properties settings = new Properties();
            try (InputStream in = getAssets().open(SETTINGS_FILE)) {
                settings.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("missing " + SETTINGS_FILE, e);
            }
            // The store is set last: setting it opens the database, whose creation saves the
            // store's questions.
            app.setGame(new IconDatabase(app, DATABASE_NAME, DATABASE_VERSION));
            app.setConfig(new GameSettings(settings));
            app.setStore(new QuestionCatalog());
        }

        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
