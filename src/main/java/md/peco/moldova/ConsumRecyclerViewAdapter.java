/*
 * Feeds a RecyclerView with a list of ItemUtile entries, showing each as an item_list_utile row
 * with its title, its description and the domain from Utile.getDomainName of its display link.
 * onCreateViewHolder builds a holder that finds the three text views once, and onBindViewHolder
 * fills them for a position and sends row clicks to the listener. The list is kept by reference,
 * so its contents at bind time decide what appears.
 */
package md.peco.moldova;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class ConsumRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private final List<ItemUtile> mValues;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private final ConsumFragment.OnConsumFragmentInteractionListener mListener;


    ConsumRecyclerViewAdapter(List<ItemUtile> items, ConsumFragment.OnConsumFragmentInteractionListener listener) {
        this.mValues = items;
        this.mListener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_utile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is only printed, so a recycled row can keep text from its
        // previous item.
        try {
            if (holder instanceof ConsumRecyclerViewAdapter.ViewHolder) {
                final ConsumRecyclerViewAdapter.ViewHolder viewHolder = (ConsumRecyclerViewAdapter.ViewHolder) holder;

                // The click handler reads mItem when the click happens, so a reused holder reports
                // the item bound last, not the one from its first bind.
                viewHolder.mItem = mValues.get(position);
                viewHolder.titluText.setText(mValues.get(position).getTitlu());
                viewHolder.descriereText.setText(mValues.get(position).getDescriere());

                viewHolder.linkText.setText(Utile.getDomainName(mValues.get(position).getLinkdeafisat()));


                viewHolder.itemView.setOnClickListener(view -> {
                    if (null != mListener) {
                        mListener.onConsumFragmentItemClick(viewHolder.mItem);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every row uses the same layout and holder.
        return TYPE_ITEM;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView titluText;
        final TextView descriereText;
        final TextView linkText;

        ItemUtile mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;

            titluText = mView.findViewById(R.id.titluUtil);
            descriereText = mView.findViewById(R.id.descriereUtil);
            linkText = mView.findViewById(R.id.linkUtil);

        }

    }
}
