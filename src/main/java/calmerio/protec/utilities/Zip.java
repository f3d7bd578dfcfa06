package calmerio.protec.utilities;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Unpacks a zip archive into a folder.
 */
public class Zip {

    public static void unzip(File zipFile, File targetDirectory) throws ZipException {
        new ZipFile(zipFile).extractAll(targetDirectory.getAbsolutePath());
    }
}
