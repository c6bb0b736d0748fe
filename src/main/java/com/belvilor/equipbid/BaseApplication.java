package com.belvilor.equipbid;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

/**
 * The application: keeps the context for code without one (AppClass) and starts the libraries
 * the screens use (Fresco for SimpleDraweeView, FirebaseApp for FirebaseCrashlytics).
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseApp.initializeApp(this);
        Fresco.initialize(this);
    }

    public static Context getContext() {
        return context;
    }
}
