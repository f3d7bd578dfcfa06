/*
 * A mutable record of one scan's counts, path, duration, timing strings and deletion flag. Each
 * setter stores its value as given, with no checks, and each getter returns it.
 */
package calmerio.protec.model;

/**
 * One scan report as stored by ReportsDatabaseHelper. selected is kept only in memory, for the
 * history list.
 */
public class ReportModel {

    /**
     * Stays 0 until set. This class never assigns an id on its own.
     */
    private long id;
    /**
     * The three threat counts are independent. Nothing here makes deleted plus ignored stay within
     * found, and no setter rejects negative values.
     */
    private int threatsFound;
    private int threatsDeleted;
    private int threatsIgnored;
    private int scanType;
    private String scanPath;
    private int scanDuration;
    private int fileCount;
    /**
     * A flag only. Setting it does not remove anything.
     */
    private boolean deleted;
    /**
     * Stored as strings, so callers do any parsing or comparing of these times.
     */
    private String createdAt;
    private String updatedAt;
    private boolean selected;

    public ReportModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getThreatsFound() {
        return threatsFound;
    }

    public void setThreatsFound(int threatsFound) {
        this.threatsFound = threatsFound;
    }

    public int getThreatsDeleted() {
        return threatsDeleted;
    }

    public void setThreatsDeleted(int threatsDeleted) {
        this.threatsDeleted = threatsDeleted;
    }

    public int getThreatsIgnored() {
        return threatsIgnored;
    }

    public void setThreatsIgnored(int threatsIgnored) {
        this.threatsIgnored = threatsIgnored;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public String getScanPath() {
        return scanPath;
    }

    public void setScanPath(String scanPath) {
        this.scanPath = scanPath;
    }

    public int getScanDuration() {
        return scanDuration;
    }

    public void setScanDuration(int scanDuration) {
        this.scanDuration = scanDuration;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
