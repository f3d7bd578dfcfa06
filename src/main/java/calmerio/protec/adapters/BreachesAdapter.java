/*
 * Shows the breaches from an email check response as rows. Each row has a rotating background
 * image, the breach source name, and icons that reflect which information fields the breach holds.
 * The holder finds its views by id once, and onBindViewHolder fills them and sets a click
 * listener. That listener hands the breach and the chosen image resource to
 * OnBreachClickedListener, so the receiver can show the same picture. The listener may be null,
 * and then taps do nothing.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;
import calmerio.protec.model.EmailCheckResponse;

import java.util.List;

public class BreachesAdapter extends RecyclerView.Adapter<BreachesAdapter.BreachesViewHolder> {


    private Context context;
    /**
     * Kept by reference, so getItemCount and binding always read the caller's current list.
     */
    private List<EmailCheckResponse.Breach> breaches;
    private OnBreachClickedListener onBreachClickedListener;
    public BreachesAdapter(Context context, List<EmailCheckResponse.Breach> breaches, OnBreachClickedListener onBreachClickedListener) {
        this.context = context;
        this.breaches = breaches;
        this.onBreachClickedListener = onBreachClickedListener;
    }

    @Override
    public BreachesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.breaches_item, parent, false);
        return new BreachesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return breaches.size();
    }

    @Override
    public void onBindViewHolder(final BreachesViewHolder holder, int position) {
        EmailCheckResponse.Breach breach = breaches.get(position);
        int imageBgResId = 0;
        // The image cycles through five drawables by position. For example, position 7 gives 7 % 5
        // = 2, the third icon. Adapter positions are never negative, so one case always matches
        // and imageBgResId never stays 0.
        switch (position % 5) {
            case 0: {
                imageBgResId = R.drawable.ic_darkweb_icon1;
                break;
            }
            case 1: {
                imageBgResId = R.drawable.ic_darkweb_icon2;
                break;
            }
            case 2: {
                imageBgResId = R.drawable.ic_darkweb_icon3;
                break;
            }
            case 3: {
                imageBgResId = R.drawable.ic_darkweb_icon4;
                break;
            }
            case 4: {
                imageBgResId = R.drawable.ic_darkweb_icon5;
                break;
            }
        }

        // Copied into a final local so the click lambda captures the same resource id shown in
        // this row.
        final int imageResId = imageBgResId;

        holder.breachImage.setImageDrawable(ContextCompat.getDrawable(context, imageBgResId));
        // The name is only set when source and name are present. Otherwise the TextView is left
        // empty.
        holder.breachName.setText("");
        // Source and its name are checked separately because either may be null, and both leave
        // the name cleared.
        if (breach.source != null) {
            if (breach.source.name != null)
                holder.breachName.setText(breach.source.name);
        }
        if (breach.information != null && breach.information.email != null && !breach.information.email.isEmpty())
            holder.email.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_email_normal));
        else
            holder.email.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_email_normal));

        if (breach.information != null && breach.information.password != null && !breach.information.password.isEmpty())
            holder.password.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_password_normal));
        else
            holder.password.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_password_normal));

        // The username field drives the address icon. It shows normal when the username is
        // non-empty, and disabled when information or username is null or the username is empty.
        if (breach.information != null && breach.information.username != null && !breach.information.username.isEmpty())
            holder.address.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_address_normal));
        else
            holder.address.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_address_disabled));

        // The website icon needs masked and its name both present and the name non-empty. Any null
        // along that chain picks the disabled icon.
        if (breach.information != null && breach.information.masked != null && breach.information.masked.name != null && !breach.information.masked.name.isEmpty())
            holder.website.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_website_normal));
        else
            holder.website.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_website_disabled));


        // The listener is null-checked at click time, so a null listener may be passed to the
        // constructor.
        holder.itemView.setOnClickListener(view -> {
            if (onBreachClickedListener != null)
                onBreachClickedListener.onClicked(breach, imageResId);
        });
    }

    private Spanned fromHtml(String html) {
        // Legacy mode separates block-level elements with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Each view is looked up once when the holder is created, not on every bind.
     */
    static class BreachesViewHolder extends RecyclerView.ViewHolder {
        ImageView breachImage;
        TextView breachName;
        ImageView email;
        ImageView password;
        ImageView address;
        ImageView phoneNumber;
        ImageView website;

        public BreachesViewHolder(View itemView) {
            super(itemView);
            breachImage = itemView.findViewById(R.id.breach_image);
            breachName = itemView.findViewById(R.id.breach_name);
            email = itemView.findViewById(R.id.email);
            password = itemView.findViewById(R.id.password);
            address = itemView.findViewById(R.id.address);
            website = itemView.findViewById(R.id.website);
        }
    }

    /**
     * Receives the tapped breach plus the drawable id its row displayed.
     */
    public interface OnBreachClickedListener {
        void onClicked(EmailCheckResponse.Breach breach, int imageResId);
    }
}
