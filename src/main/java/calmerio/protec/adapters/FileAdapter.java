/*
 * Lists files and folders for selection; each row shows a name, an icon and a checkbox, and taps
 * go to FileAndFolderScanFragment.FileItemListener. Selection is stored on each FileModel, so the
 * row checkboxes, getSelectedFiles and setSelected all read and write the same flags.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import calmerio.protec.avmain.FileAndFolderScanFragment;
import calmerio.protec.databinding.FileAndFolderSingleRowBinding;
import calmerio.protec.model.FileModel;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileItemHolder> {
    private static final String TAG = "FileAdapter";

    static class FileItemHolder extends RecyclerView.ViewHolder{
        private final FileAndFolderSingleRowBinding binding;
        public FileItemHolder(FileAndFolderSingleRowBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Held by reference; getFiles returns this same list.
     */
    private List<FileModel> files;
    private final FileAndFolderScanFragment.FileItemListener listener;
    private Context context;

    public FileAdapter(List<FileModel> files, FileAndFolderScanFragment.FileItemListener listener, Context context) {
        this.files = files;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public FileItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileAndFolderSingleRowBinding binding = FileAndFolderSingleRowBinding.inflate(LayoutInflater.from(context), parent, false);
        return new FileItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(FileItemHolder holder, final int position) {
        final FileModel file = files.get(position);
        holder.binding.fileName.setText(file.getName());
        if(file.getIconRes() == 1) {
            Picasso.with(context).load("file://" + file.getPath()).
                    resize(30, 30).
                    centerCrop().
                    into(holder.binding.fileIcon);
        }else {
            holder.binding.fileIcon.setImageDrawable(context.getResources().getDrawable(file.getIconRes()));
        }
        holder.binding.checkBoxSelect.setChecked(file.isSelected());
        // The row's model is stored on the checkbox as its tag.
        holder.binding.checkBoxSelect.setTag(files.get(position));
        holder.binding.checkBoxSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the model's flag rather than the checkbox's own state, and tells
                // the listener which way the flag went.
                if (!file.isSelected()){
                    file.setSelected(true);
                    listener.onSelectFileClick(file);
                }else{
                    file.setSelected(false);
                    listener.onDeselectFileClick(file);
                }
            }
        });

        // A tap on the file area is reported apart from checkbox taps.
        holder.binding.fileData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFileClick(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public List<FileModel> getFiles(){
        return files;
    }

    /**
     * Builds a new list of the selected models in display order; it is empty when nothing is
     * selected.
     */
    public List<FileModel> getSelectedFiles(){
        List<FileModel> selectedFiles = new ArrayList<>();

        for (FileModel model: files){
            if (model.isSelected()){
                selectedFiles.add(model);
            }
        }
        return selectedFiles;
    }

    public void setFiles(List<FileModel> files){
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * Clears every flag, then sets it again wherever a path in selectedFiles matches exactly,
     * case-sensitive. Costs files times selectedFiles comparisons, and any file absent from
     * selectedFiles ends up unselected.
     */
    public void setSelected(List<FileModel> selectedFiles){
        for (FileModel file: files){
            file.setSelected(false);
            for (FileModel selectedFile: selectedFiles){
                if (file.getPath().equals(selectedFile.getPath())){
                    file.setSelected(true);
                }
            }
        }
        notifyDataSetChanged();
    }
}
