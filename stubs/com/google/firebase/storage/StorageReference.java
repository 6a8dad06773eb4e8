// Stand-in for Firebase Storage (not served here): a path in the local store; putFile copies the bytes, downloadUrl is the copy's file:// Uri.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
  private final FirebaseStorage storage;
  private final String path;

  StorageReference(FirebaseStorage storage, String path) {
    this.storage = storage;
    this.path = path;
  }

  public StorageReference child(String pathString) {
    StringBuilder out = new StringBuilder(path);
    for (String part : pathString.split("/")) {
      if (part.isEmpty() || part.equals(".") || part.equals("..")) continue;
      if (out.length() > 0) out.append('/');
      out.append(part);
    }
    return new StorageReference(storage, out.toString());
  }

  public String getPath() {
    return "/" + path;
  }

  public String getName() {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** Copies the content of the Uri under this path; the task completes on the main looper. */
  public UploadTask putFile(Uri uri) {
    TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
    Exception failure = null;
    long bytes = 0;
    // The copy runs synchronously on the calling thread here, whereas Firebase uploads in the
    // background and returns at once.
    try {
      File target = storage.fileFor(path);
      File dir = target.getParentFile();
      if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
      InputStream in = storage.context().getContentResolver().openInputStream(uri);
      if (in == null) throw new FileNotFoundException("Cannot read " + uri);
      try (InputStream input = in; OutputStream output = new FileOutputStream(target)) {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) > 0) {
          output.write(buffer, 0, n);
          bytes += n;
        }
      }
    } catch (IOException | RuntimeException e) {
      failure = e;
    }
    final Exception error = failure;
    final UploadTask.TaskSnapshot snapshot = new UploadTask.TaskSnapshot(this, bytes);
    post(() -> {
      if (error != null) source.setException(error);
      else source.setResult(snapshot);
    });
    return new UploadTask(source.getTask());
  }

  public Task<Uri> getDownloadUrl() {
    TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
    File file = storage.fileFor(path);
    post(() -> {
      if (file.isFile()) source.setResult(Uri.fromFile(file));
      else source.setException(new FileNotFoundException("Object does not exist at location " + getPath()));
    });
    return source.getTask();
  }

  @Override
  public String toString() {
    return "gs://in-memory-bucket/" + path;
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
