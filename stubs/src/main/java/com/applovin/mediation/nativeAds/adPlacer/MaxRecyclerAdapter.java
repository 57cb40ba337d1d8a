// Stand-in for the AppLovin MAX SDK's recycler adapter that mixes native ads into a list. No ad
// is served here, so it shows the wrapped adapter's rows unchanged, at the same positions.
package com.applovin.mediation.nativeAds.adPlacer;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> original;
    private final MaxAdPlacer adPlacer = new MaxAdPlacer();

    @SuppressWarnings("unchecked")
    public MaxRecyclerAdapter(MaxAdPlacerSettings settings, RecyclerView.Adapter<?> originalAdapter, Activity activity) {
        this.original = (RecyclerView.Adapter<RecyclerView.ViewHolder>) originalAdapter;
    }

    public MaxAdPlacer getAdPlacer() {
        return adPlacer;
    }

    /** Asks for ads. None are served here, so the list stays as it is. */
    public void loadAds() {
    }

    /** With no ad rows, every list position is the wrapped adapter's position. */
    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return original.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }
}
