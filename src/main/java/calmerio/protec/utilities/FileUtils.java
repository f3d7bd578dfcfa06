/*
 * Static file helpers that print up to a fixed number of a file's bytes to standard output in hex
 * or decimal, extract zip entries into a directory, and recursively delete a directory tree. Both
 * extraction helpers catch any failure, print its stack trace and then try to create the target
 * directory.
 */
package calmerio.protec.utilities;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Caps how many bytes printFileStream prints, while COLUMNS sets how many bytes go on each
     * output row.
     */
    private static int COUNTER = 3000;
    private static int COLUMNS = 32;
    /**
     * These are the values for printModeTo; any value other than DEC prints hex.
     */
    public static int HEX = 0;
    public static int DEC = 1;


    public static void printFileStream(File fileName, int printModeTo) throws IOException {
        int counter = COUNTER;
        int columns = COLUMNS;

        if (fileName != null) {
            try (FileInputStream filein = new FileInputStream(fileName);
                 BufferedInputStream bis = new BufferedInputStream(filein)) {
                long i = 0;

                // The loop stops at the byte cap. With 3000 bytes and 32 columns, it prints 93
                // full rows and then 24 more bytes (93 × 32 = 2976).
                while (bis.available() > 0 && counter > 0) {
                    // This is the byte's position within its row, so a newline follows each byte
                    // at index 31.
                    long actual = i++ % columns;

                    if (printModeTo == DEC) {
                        int byteVal = bis.read();
                        System.out.printf(byteVal + " ");
                    } else {
                        String val = String.format("%02X ", bis.read());
                        System.out.printf(val);
                    }
                    if (actual == (columns - 1)) {
                        System.out.printf("\n");
                    }
                    counter--;
                }
                System.out.printf("\n");
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            Log.e(TAG, "logBytes: file not available");
        }
    }

    public static void unzip(String zipFilePath, String locationPath) {
        ZipFile zfile;

        try {
            zfile = new ZipFile(zipFilePath);
            // Only these two named entries are extracted, and any failure, including a missing
            // entry, falls to the catch.
            zfile.extractFile("classes.dex", locationPath);
            zfile.extractFile("AndroidManifest.xml", locationPath);
        } catch (Exception e) {
            e.printStackTrace();
            // mkdirs returns false if the directory already exists, so the failure message also
            // prints in that case.
            if ((new File(locationPath)).mkdirs()) {
                System.out.println("directories were created successfully");
            } else {
                System.out.println("failed trying to create the directories");
            }
        }
    }

    public static void unzipAll(File zipFilePath, String locationPath) {
        try {
            calmerio.protec.utilities.Zip.unzip(zipFilePath, new File(locationPath));
        } catch (Exception e) {
            e.printStackTrace();
            if ((new File(locationPath)).mkdirs()) {
                System.out.println("directories were created successfully");
            } else {
                System.out.println("failed trying to create the directories");
            }
        }
    }

    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles returns null for a non-directory or on an I/O error, and this check skips
            // the loop then.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // The result only reports deleting path itself. A child that was not deleted leaves the
        // directory non-empty, so this returns false.
        return (path.delete());
    }
}
