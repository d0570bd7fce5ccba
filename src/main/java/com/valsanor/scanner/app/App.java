/*
 * Initializes process-wide services when the application starts, and lazily builds one
 * AppComponent that is cached on the application object. getComponent casts the given context's
 * application context to App, so it only works when App is the application class. onCreate runs
 * the shared helpers first, then sets Realm's default configuration, then builds the image
 * detector used for cropping.
 */
package com.valsanor.scanner.app;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import startup.AppInitializer;

import base.BaseApplication;

import app.api.ApiPaths;

import me.pqpo.smartcropperlib.SmartCropper;

import component.AppComponent;

public class App extends BaseApplication {

    private AppComponent appComponent;

    public static AppComponent getComponent(Context context) {
        App application = (App) context.getApplicationContext();
        // The component is created on the first request and reused after that, so every caller
        // gets the same instance.
        if (application.appComponent == null) {
            application.appComponent = application.createComponent();
        }
        return application.appComponent;
    }

    private AppComponent createComponent() {
        return new AppComponent(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindHelper.binderElementClass(Element.class);
        ApiPaths.init();
        AppInitializer.init(this);

        Realm.init(this);
        final RealmConfiguration testConfig = new RealmConfiguration.Builder().b()
                .build();
        // Realm instances opened later without an explicit configuration use this default, so it
        // must be set before any of them are opened.
        Realm.setDefaultConfiguration(testConfig);

        SmartCropper.buildImageDetector(this);
    }
}
