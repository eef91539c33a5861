// Stand-in for Firebase Storage: uploaded bytes are kept in memory under their path for the life
// of the process, and served back through a file: download URL of a copy in the app's cache.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Keeps the bytes under path and returns the download URL that serves them. */
    Uri store(String path, byte[] bytes) throws IOException {
        synchronized (files) {
            files.put(path, bytes.clone());
        }
        File copy = new File(FirebaseApp.getInstance().getApplicationContext().getCacheDir(), "firebase-storage/" + path);
        File folder = copy.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        FileOutputStream out = new FileOutputStream(copy);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return Uri.fromFile(copy);
    }
}
