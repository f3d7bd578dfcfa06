/*
 * Pairs a File with an isInstalledApp flag, both set by the constructor and read back through
 * getters.
 */
package calmerio.protec.model;

import java.io.File;

public class FileScanWrapper {
    File file;
    boolean isInstalledApp;

    public FileScanWrapper(File file, boolean isInstalledApp) {
        this.file = file;
        this.isInstalledApp = isInstalledApp;
    }

    public File getFile() {
        return file;
    }

    public boolean isInstalledApp() {
        return isInstalledApp;
    }
}
