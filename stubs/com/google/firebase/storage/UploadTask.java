// Stand-in for Firebase Storage's UploadTask: stores the bytes in the in-memory store, then tells
// its progress listeners and ends with a snapshot that holds the download URL. It runs on the
// main thread after the current work there, so listeners added right after the put see it all.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final FirebaseStorage storage, final String path, final Callable<byte[]> content) {
        // Unlike Firebase Storage, which sends the bytes over the network on background threads
        // and reports progress several times, this stub stores them in memory in one main-thread
        // step. Each progress listener is therefore called once, with bytes transferred equal to
        // the total.
        new Handler(Looper.getMainLooper()).post(() -> {
            TaskSnapshot snapshot;
            try {
                byte[] bytes = content.call();
                snapshot = new TaskSnapshot(bytes.length, bytes.length,
                        new StorageMetadata(storage.store(path, bytes)));
            } catch (Exception e) {
                setException(e);
                return;
            }
            List<OnProgressListener<? super TaskSnapshot>> listeners;
            synchronized (progressListeners) {
                listeners = new ArrayList<>(progressListeners);
            }
            for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                listener.onProgress(snapshot);
            }
            setResult(snapshot);
        });
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
        return this;
    }

    public static class TaskSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public Uri getDownloadUrl() {
            return metadata.getDownloadUrl();
        }
    }
}
