package md.peco.moldova;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

public class BenzinariiRecyclerViewAdapter extends RecyclerView.Adapter<BenzinariiRecyclerViewAdapter.ViewHolder> {

    private List<Benzinarie> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    private Context context;
    private String carburantSelectat;

    // data is passed into the constructor
    BenzinariiRecyclerViewAdapter(Context context, List<Benzinarie> data, String carburantSelectat) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;

        this.context = context;
        this.carburantSelectat = carburantSelectat;
    }

    // inflates the row layout from xml when needed
    @Override
    public BenzinariiRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_list_benzinarie, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(BenzinariiRecyclerViewAdapter.ViewHolder holder, int position) {
        // Each row shows the price of the fuel chosen at construction. The fuel type never changes
        // for the life of this adapter.
        Benzinarie ceSeAfiseaza = mData.get(position);

        Typeface myfont = Typeface.createFromAsset(context.getAssets(), "peco.ttf");
        holder.pretTextView.setTypeface(myfont);
        holder.pretTextView.setText(Utils.getPriceBasedOnCarburantSelectat(carburantSelectat, ceSeAfiseaza));
        holder.adresaTextView.setText(ceSeAfiseaza.getAdresa());
        // City and county are shown as "city, county".
        holder.oras_judetTextView.setText(ceSeAfiseaza.getOras() + ", " + ceSeAfiseaza.getJudet());

        Resources res = context.getResources();
        String packageName = context.getPackageName();

        holder.retea.setContentDescription(ceSeAfiseaza.getRetea()); //asta unde este script sa foloseasca screen readers

        // getRetea() must not be null; it is lowercased here and below. getIdentifier returns 0
        // when no drawable has that name.
        int retea_id = res.getIdentifier(packageName + ":drawable/" + ceSeAfiseaza.getRetea().toLowerCase(), null, null);

        Bitmap immRetea = BitmapFactory.decodeResource(res, retea_id);
        holder.retea.setImageBitmap(immRetea);


        // This replaces the bitmap set above. The drawable shown is whichever name
        // Utils.getProperImageRetea returns for this lowercased network.
        int properResizedImageRetea = res.getIdentifier(packageName + ":drawable/" + Utils.getProperImageRetea(context, ceSeAfiseaza.getRetea().toLowerCase()), null, null);
        holder.retea.setImageResource(properResizedImageRetea);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (mData == null) return 0;
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView pretTextView, adresaTextView, oras_judetTextView;
        ImageView retea;


        ViewHolder(View itemView) {
            super(itemView);

            pretTextView = itemView.findViewById(R.id.pret);
            adresaTextView = itemView.findViewById(R.id.adresa);
            oras_judetTextView = itemView.findViewById(R.id.oras_judet);
            retea = itemView.findViewById(R.id.retea);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a layout is pending, and it is
            // passed on unchecked.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
