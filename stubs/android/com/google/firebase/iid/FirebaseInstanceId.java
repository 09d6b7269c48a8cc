// Stand-in for Firebase Instance ID (needs Google Play services, which this build has not): it gives
// this installation's own token, made once and kept in the app's files, so register and login can send it.
package com.google.firebase.iid;

import android.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            File file = new File(currentApplication().getFilesDir(), "instance_id_token");
            try {
                if (file.exists()) {
                    try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                        token = in.readLine();
                    }
                } else {
                    token = UUID.randomUUID().toString();
                    try (Writer out = new FileWriter(file)) {
                        out.write(token);
                    }
                }
            } catch (Exception e) {
                token = UUID.randomUUID().toString();
            }
        }
        return token;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
