/*
 * Shows scanned documents as a list of rows. Each row has a file name, a lowercase extension, a
 * detection type, a type icon, a selection checkbox and a collapsible actions panel with delete
 * and view buttons. A single open path is kept in expandedOne; expandFor and collapseFor change it
 * and rebind the matching rows, and onBindViewHolder then animates each panel open or shut. Row
 * taps, button taps, checkbox presses and finished expansions go out through the five listeners
 * given to the constructor. Selection is stored on the models themselves, so the list passed in is
 * state shared between the adapter and its caller.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;
import calmerio.protec.model.DocumentScannerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentScannerAdapter extends RecyclerView.Adapter<DocumentScannerAdapter.DocumentScannerViewHolder> {
    /**
     * Value of expandedOne while no row's actions panel is open.
     */
    public static final String EXPANDED_NONE = "expanded_none";
    private Context context;
    private List<DocumentScannerModel> documentScannerModelList;
    private ItemClickedListener itemClickedListener;
    private DeleteClickedListener deleteClickedListener;
    private ViewClickedListener viewClickedListener;
    private SelectedChangeListener selectedChangeListener;
    /**
     * Path of the row whose actions panel should be open; reset to EXPANDED_NONE whenever the list
     * is replaced.
     */
    private String expandedOne = EXPANDED_NONE;
    private OnExpandedListener onExpandedListener;

    /**
     * Keeps the given list reference rather than a copy, so addDocument, remove and clearAll also
     * change the caller's list. Every listener is invoked without a null check, so all five must
     * be supplied.
     */
    public DocumentScannerAdapter(Context context, List<DocumentScannerModel> documentScannerModels, ItemClickedListener itemClickedListener, DeleteClickedListener deleteClickedListener, ViewClickedListener viewClickedListener, SelectedChangeListener selectedChangeListener, OnExpandedListener onExpandedListener) {
        this.context = context;
        this.documentScannerModelList = documentScannerModels;
        this.itemClickedListener = itemClickedListener;
        this.deleteClickedListener = deleteClickedListener;
        this.viewClickedListener = viewClickedListener;
        this.selectedChangeListener = selectedChangeListener;
        this.onExpandedListener = onExpandedListener;
    }

    @Override
    public DocumentScannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.document_scanner_item, parent, false);
        return new DocumentScannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentScannerViewHolder holder, final int position) {
        final DocumentScannerModel documentScannerModel = documentScannerModelList.get(position);
        // Only the last path segment is shown as the name.
        File file = new File(documentScannerModel.getPath());
        holder.fileName.setText(file.getName());

        // Takes everything after the last dot: "/sdcard/Report.PDF" gives "PDF", shown as "pdf".
        // With no dot, lastIndexOf returns -1, so the whole path is used.
        String extension = documentScannerModel.getPath().substring(documentScannerModel.getPath().lastIndexOf(".") + 1);
        holder.fileType.setText(extension.toLowerCase());

        holder.detectionType.setText(documentScannerModel.getDetectionTypeAsString());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickedListener.onItemClicked(documentScannerModel);
            }
        });

        // The open row is picked by comparing expandedOne with the absolute path; it animates open
        // and reports its bind position through onExpanded once the animation ends. A row still
        // visible but no longer marked animates shut, and an already hidden row is just set GONE
        // with no animation.
        if (expandedOne.equals(file.getAbsolutePath())) {
            expand(holder.actionsView, new ExpandedCallback() {
                @Override
                public void expanded() {
                    onExpandedListener.onExpanded(position);
                }
            });
        } else if (holder.actionsView.getVisibility() == View.VISIBLE) {
            collapse(holder.actionsView);
        } else {
            holder.actionsView.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickedListener.onDeleteClicked(documentScannerModel);
            }
        });

        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClickedListener.onViewClicked(documentScannerModel);
            }
        });

        // The checked state comes from the model and is set before the new listener is attached,
        // so the listener left from this holder's earlier bind can still receive this call.
        holder.checkBox.setChecked(documentScannerModel.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a change the user made by touch. Calls to setChecked
                // made while binding, or after selectAll, therefore neither flip a model nor
                // notify the listener.
                if (buttonView.isPressed()) {
                    documentScannerModel.setSelected(isChecked);
                    selectedChangeListener.onSelectedChange(documentScannerModelList);
                }
            }
        });

        // The icon is chosen by extension, ignoring case: doc/docx, xls/xlsx and pdf get their own
        // icons, and everything else, including the no-dot case, falls back to the text icon.
        if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_word4));
        } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_excel4));
        } else if (extension.equalsIgnoreCase("pdf")) {
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pdf4));
        } else {
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_txt4));
        }

    }

    /**
     * Replaces the backing list and forgets the open row, so a stale path cannot reopen a panel,
     * then redraws every row.
     */
    public void setDocumentScannerModelList(List<DocumentScannerModel> documentScannerModelList) {
        this.documentScannerModelList = documentScannerModelList;
        expandedOne = EXPANDED_NONE;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return documentScannerModelList.size();
    }

    /**
     * Appends to the shared list and animates only the new last row; a fourth item is inserted at
     * index 3.
     */
    public void addDocument(DocumentScannerModel model) {
        documentScannerModelList.add(model);
        notifyItemInserted(documentScannerModelList.size() - 1);
    }

    /**
     * Empties the caller's list in place, not only the adapter's view of it.
     */
    public void clearAll() {
        documentScannerModelList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    static class DocumentScannerViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        TextView fileType;
        TextView detectionType;
        TextView deleteButton;
        TextView viewButton;
        LinearLayout actionsView;
        ImageView image;
        CheckBox checkBox;


        public DocumentScannerViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileType = itemView.findViewById(R.id.file_type);
            detectionType = itemView.findViewById(R.id.detection_type);
            deleteButton = itemView.findViewById(R.id.delete_button);
            viewButton = itemView.findViewById(R.id.view_button);
            actionsView = itemView.findViewById(R.id.actions_view);
            image = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public interface ItemClickedListener {
        void onItemClicked(DocumentScannerModel documentModal);
    }

    public interface DeleteClickedListener {
        void onDeleteClicked(DocumentScannerModel documentModal);
    }

    public interface ViewClickedListener {
        void onViewClicked(DocumentScannerModel documentModal);
    }

    /**
     * Receives the whole backing list, not just the changed item. It is called after each user
     * checkbox press, after remove and after selectAll.
     */
    public interface SelectedChangeListener {
        void onSelectedChange(List<DocumentScannerModel> items);
    }

    /**
     * position is the adapter position captured when the row was bound.
     */
    public interface OnExpandedListener {
        void onExpanded(int position);
    }

    /**
     * Measures v at its parent's exact width with unbounded height to learn its natural height,
     * then grows it from 0 to that height. The last frame switches to WRAP_CONTENT so later
     * content changes can still resize the panel.
     */
    private void expand(final View v, final ExpandedCallback callback) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height is zeroed before the view becomes VISIBLE so the panel does not flash at full
        // size on the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        // The duration is the height in dp taken as milliseconds: 144 px at density 3 lasts 48 ms.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // Grows linearly: a 144 px target is 72 px at interpolatedTime 0.5.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the last frame, so onExpanded sees the panel at full height.
                callback.expanded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its current measured height to 0 and then sets it GONE, at 1 ms per dp as in
     * expand. The layout height is left small, and expand resets it before showing the panel
     * again.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Remaining height: 120 px at interpolatedTime 0.25 leaves 120 - 30 = 90 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Marks each row whose path matches, ignoring case, as the open one and rebinds it. If several
     * rows match, the last match's path is kept.
     */
    public void expandFor(String path) {
        for (int i = 0; i < documentScannerModelList.size(); i++) {
            DocumentScannerModel documentScannerModel = documentScannerModelList.get(i);
            if (documentScannerModel.getPath().equalsIgnoreCase(path)) {
                expandedOne = documentScannerModel.getPath();
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Clears the open mark when path matches a row, ignoring case, and rebinds the matches so they
     * animate shut. A path with no match leaves expandedOne unchanged.
     */
    public void collapseFor(String path) {
        for (int i = 0; i < documentScannerModelList.size(); i++) {
            DocumentScannerModel documentScannerModel = documentScannerModelList.get(i);
            if (documentScannerModel.getPath().equalsIgnoreCase(path)) {
                expandedOne = EXPANDED_NONE;
                notifyItemChanged(i);
            }
        }
    }

    public String getExpandedOne() {
        return expandedOne;
    }

    /**
     * Lets expand report completion without depending on OnExpandedListener.
     */
    private interface ExpandedCallback {
        void expanded();
    }

    /**
     * Drops rows whose path equals the model's, ignoring case, notifies each removal by index,
     * then reports the new list so selection counts can update.
     */
    public void remove(DocumentScannerModel model) {
        for (int i = 0; i < documentScannerModelList.size(); i++) {
            DocumentScannerModel documentModal = documentScannerModelList.get(i);
            if (documentModal.getPath().equalsIgnoreCase(model.getPath())) {
                documentScannerModelList.remove(i);
                notifyItemRemoved(i);
            }
        }
        selectedChangeListener.onSelectedChange(documentScannerModelList);
    }

    /**
     * Sets every model's flag, reports the list, then redraws. The setChecked calls made on rebind
     * are ignored by the isPressed check.
     */
    public void selectAll(boolean selectAllFlag) {
        for (DocumentScannerModel documentScannerModel : documentScannerModelList) {
            documentScannerModel.setSelected(selectAllFlag);
        }
        selectedChangeListener.onSelectedChange(documentScannerModelList);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list of the selected models in adapter order; it is empty when none are
     * selected.
     */
    public List<DocumentScannerModel> getSelectedDocuments() {
        List<DocumentScannerModel> selectedDocuments = new ArrayList<>();
        for (DocumentScannerModel documentScannerModel : documentScannerModelList) {
            if (documentScannerModel.isSelected()) {
                selectedDocuments.add(documentScannerModel);
            }
        }
        return selectedDocuments;
    }
}
