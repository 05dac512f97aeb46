package com.belrora.euseilibrary.util;

import android.content.res.Configuration;

import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.IconGroupSource;

/**
 * Class responsible for managing the global state of the game
 */
public class MainApplication extends android.support.multidex.MultiDexApplication {
    private static String tag = "MyApplication";
    protected GameSettings config;
    protected IconGroupSource store;

    private IconDatabase game;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Gets the game
     *
     * @return the icon database
     */
    public IconDatabase getGame() {
        return game;
    }

    /**
     * Sets the current game to a database
     *
     * @param game the icon database object
     */
    public void setGame(IconDatabase game) {
        this.game = game;
    }

    /**
     * Gets the game config
     *
     * @return the games settings
     */
    public GameSettings getConfig() {
        return config;
    }

    /**
     * Sets the configurations of the application
     * It also start the http request class and initializes the locale manager
     *
     * @param config the game settings
     */
    public void setConfig(GameSettings config) {
        this.config = config;
        MyHttpJsonRequest.init(config);
        LocaleManager.configure(this);
        LocaleManager.updateConfigFromApp(this, getBaseContext().getResources().getConfiguration());
    }

    /**
     * Sets the game store and synchronizes with the database
     *
     * @param store the group of icons
     */
    public void setStore(IconGroupSource store) {
        this.store = store;
        getGame().resetFailedSync();
    }

    /**
     * Gets the store
     *
     * @return the store
     */
    public IconGroupSource getStore() {
        return store;
    }

    /**
     * Synchronizes the database and the store
     */
    public void syncStore() {
        store.setDatabase(getGame());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.updateConfigFromApp(this, newConfig);
    }
}
