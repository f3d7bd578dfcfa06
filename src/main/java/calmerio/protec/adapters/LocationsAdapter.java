/*
 * Shows VPN clusters as rows, each with a country flag and name. When a row is tapped, its name
 * and flag are handed to LocationSelectedListener.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;
import calmerio.protec.data.CountriesRepositoryImplementation;
import calmerio.protec.model.VPNCluster;

import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationsViewHolder> {

    static class LocationsViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView cluster;

        public LocationsViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.flag);
            cluster = itemView.findViewById(R.id.cluster);
        }
    }

    private Context context;
    private LocationSelectedListener listener;
    private List<VPNCluster> clusters;

    public LocationsAdapter(Context context, List<VPNCluster> clusters, LocationSelectedListener listener) {
        this.context = context;
        this.clusters = clusters;
        this.listener = listener;
    }

    @Override
    public LocationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.locations_item, parent, false);
        return new LocationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LocationsViewHolder holder, int position) {
        VPNCluster cluster = clusters.get(position);
        holder.cluster.setText(cluster.getCountryName());
        Log.e("LocationsAdapter","Contry ISO: " + cluster.getCountryIso());
        // On each bind, the flag is looked up by ISO code from the shared countries repository
        // instance.
        holder.flag.setImageDrawable(CountriesRepositoryImplementation.getInstance().getFlagForISOCode(cluster.getCountryIso()));

        // Reads the name and flag back from the holder's views at tap time, so the listener gets
        // what the row currently displays rather than the cluster object.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLocationSelected(holder.cluster.getText().toString(), holder.flag.getDrawable());
            }
        });
    }

    @Override
    public int getItemCount() {
        return clusters.size();
    }

    /**
     * Receives the displayed country name and the flag drawable, not the cluster.
     */
    public interface LocationSelectedListener {
        void onLocationSelected(String location, Drawable drawable);
    }
}
