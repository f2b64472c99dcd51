package com.avos.avoscloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Replacement of the LeanCloud SDK's AVFile for this app, in-process: the bytes are kept as a real
 * file (under the app's cache dir, or java.io.tmpdir before initialize), and getUrl gives its
 * file:// URL, which the image loader opens.
 */
public class AVFile {
    private final String name;
    private final File file;

    public AVFile(String name, byte[] data) {
        this.name = name;
        File root = AVOSCloud.context != null ? AVOSCloud.context.getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(root, "avoscloud-files"), UUID.randomUUID().toString());
        this.file = new File(dir, name);
        try {
            if (!dir.mkdirs()) throw new IOException("cannot make " + dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot keep file " + name, e);
        }
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return "file://" + file.getAbsolutePath();
    }

    /**
     * The file is read at once on the calling thread and only the callback is posted; the SDK
     * fetches the data in the background.
     */
    public void getDataInBackground(final GetDataCallback callback) {
        byte[] data = null;
        AVException error = null;
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                data = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            error = new AVException(100, "file unreadable: " + e.getMessage());
        }
        final byte[] bytes = data;
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(bytes, e);
            }
        });
    }
}
