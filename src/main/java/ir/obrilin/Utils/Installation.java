/*
 * The first call writes a random UUID into a file in the app's files directory, and every call
 * reads the whole file back, so the same value is returned until that file is deleted.
 */
package ir.obrilin.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * This installation's id: a random UUID made on first use and kept in an app-private file.
 */
public class Installation {
    private static final String FILENAME = "INSTALLATION";

    /**
     * Synchronized so that two first calls cannot each write a different UUID.
     */
    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), FILENAME);
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(UUID.randomUUID().toString().getBytes());
                out.close();
            }
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();
            return new String(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
