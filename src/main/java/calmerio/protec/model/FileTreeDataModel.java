/*
 * Holds a stack of FileModel entries and a list of selected ones, storing the caller's own objects
 * rather than copies, so changes made through either reference show up in both. The no-arg
 * constructor leaves both null.
 */
package calmerio.protec.model;

import java.util.List;
import java.util.Stack;

public class FileTreeDataModel{

    private volatile Stack<FileModel> modelStack;
    private List<FileModel> selectedModels;

    public FileTreeDataModel(){}

    public FileTreeDataModel(final Stack<FileModel> modelStack, final List<FileModel> selectedModels) {
        this.modelStack = modelStack;
        this.selectedModels = selectedModels;
    }

    /**
     * The stack accessors lock on this instance; the selectedModels accessors take no lock.
     */
    public synchronized Stack<FileModel> getModelStack() {
        return modelStack;
    }

    public synchronized void setModelStack(Stack<FileModel> modelStack) {
        this.modelStack = modelStack;
    }

    public List<FileModel> getSelectedModels() {
        return selectedModels;
    }

    public void setSelectedModels(List<FileModel> selectedModels) {
        this.selectedModels = selectedModels;
    }
}
