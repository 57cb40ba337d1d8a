/*
 * Shows a grid of items read from a JSON array in the "PREF" shared preferences, under the key
 * returned by prefsKey(), with AppLovin native ads mixed in. On the first view creation it parses
 * the items into listItemConsum and wraps a ConsumRecyclerViewAdapter in a MaxRecyclerAdapter. Ads
 * are loaded only for users who are not premium once gotResponseFromAppGalerry is set. Item clicks
 * reach the attached activity when it implements OnConsumFragmentInteractionListener.
 */
package md.peco.moldova;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class ConsumFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to one column and is replaced by the column-count argument when arguments are
     * supplied.
     */
    private int mColumnCount = 1;
    /**
     * Cached so that later onCreateView calls return the same view without reading the preferences
     * again or adding the items twice.
     */
    private View view;


    private OnConsumFragmentInteractionListener mListenerConsum;

    /**
     * Filled only once, by readFromSharedPreferences during the first onCreateView.
     */
    private final List<ItemUtile> listItemConsum = new ArrayList<>();


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ConsumFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read here, before onCreateView builds the grid with this count.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_utile_list, container, false);

            // Set the adapter
            final Activity activity = getActivity();
            // If the layout root is not a RecyclerView, the view is returned with no adapter.
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;

                recyclerView.setLayoutManager(new GridLayoutManager(activity, mColumnCount));

                readFromSharedPreferences();

                // onAttach runs before onCreateView, so mListenerConsum is already set here; it
                // stays null if the activity does not implement the interface.
                ConsumRecyclerViewAdapter adapter = new ConsumRecyclerViewAdapter(listItemConsum, mListenerConsum);

                MaxAdPlacerSettings settings = new MaxAdPlacerSettings("YOUR_UTILE_NATIVE_AD_UNIT_ID");
                // Ads go at positions 1 and 4, then repeat every 7 items, with at most two ads
                // preloaded.
                settings.addFixedPosition(1);
                settings.addFixedPosition(4);
                settings.setRepeatingInterval(7);
                settings.setMaxPreloadedAdCount(2);

                final MaxRecyclerAdapter listingAdapter = new MaxRecyclerAdapter(settings, adapter, activity);

                MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_utile)
                        .setTitleTextViewId(R.id.native_title)
                        .setBodyTextViewId(R.id.native_text)
                        .setAdvertiserTextViewId(R.id.advertiser_name_label)
                        .setIconImageViewId(R.id.native_icon)
                        .setOptionsContentViewGroupId(R.id.ad_options_view)
                        .setCallToActionButtonId(R.id.native_cta)
                        .build();

                // The binder maps views in native_ad_utile to the ad's title, body, advertiser,
                // icon, options and call-to-action.
                listingAdapter.getAdPlacer().setNativeAdViewBinder(binder);
                listingAdapter.getAdPlacer().setAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The wrapping adapter is always installed, so when no ads are loaded the list
                // shows only the items.
                recyclerView.setAdapter(listingAdapter);

                if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {
                    listingAdapter.loadAds();
                }

            }
        }
        return view;
    }

    private void readFromSharedPreferences() {
        Activity activity = getActivity();
        // The key prefsKey() holds a JSON array of objects, and each needs
        // "titlu", "descriere", "link" and "linkdeafisat". getString throws if any of them is
        // missing.
        SharedPreferences prefs = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);

        // An absent or empty value leaves the list empty.
        if (!prefs.getString(prefsKey(), "").isEmpty()) {
            try {
                JSONArray jArray = new JSONArray(prefs.getString(prefsKey(), ""));
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject jObject = jArray.getJSONObject(i);  // unde i e indexul de la 0..
                    listItemConsum.add(new ItemUtile(jObject.getString("titlu"), jObject.getString("descriere"), jObject.getString("link"), jObject.getString("linkdeafisat")));
                }
            } catch (JSONException e) {
                Log.d("xxx", "eroare in json array");
            }
        }
    }

    /**
     * The preferences key of the JSON array this list shows. UtileFragment shows "utile".
     */
    String prefsKey() {
        return "consum";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnConsumFragmentInteractionListener) {
            mListenerConsum = (OnConsumFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the detached activity.
        mListenerConsum = null;
    }

    /**
     * Lets the containing activity react to clicks on items of this fragment.
     */
    public interface OnConsumFragmentInteractionListener {
        void onConsumFragmentItemClick(ItemUtile item);
    }
}
