package com.branevik.app;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Plays the parts of the host that tests share: the server stand-in and the app's Firebase start. */
public final class TestSupport {

    /** The running server stand-in, with stored data forgotten and settings back to defaults. */
    public static StubServer server() {
        StubServer s = StubServer.start();
        s.reset();
        return s;
    }

    /** A device creates the manifest's FirebaseInitProvider when the app starts; Robolectric does not. */
    public static void firebase() {
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.branevik.app.firebaseinitprovider");
        }
    }
}
