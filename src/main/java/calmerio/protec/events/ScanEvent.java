/*
 * Holds the state of a scan: issues found, progress, current path and file count. Subclasses mark
 * the started, progress, finished and interrupted stages, and the no-argument constructor leaves
 * zero and null.
 */
package calmerio.protec.events;

public class ScanEvent {

    int issues;
    float progress;
    String path;
    int fileCount;

    public ScanEvent(){

    }

    public ScanEvent(int issues, float progress, String path, int fileCount){
        this.issues = issues;
        this.progress = progress;
        this.path = path;
        this.fileCount = fileCount;
    }

    public int getIssues() {
        return issues;
    }

    public float getProgress() {
        return progress;
    }

    public String getPath() {
        return path;
    }

    public int getFileCount() {
        return fileCount;
    }
}
