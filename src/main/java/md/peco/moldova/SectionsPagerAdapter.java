/*
 * Supplies a two-page pager: position 0 is UtileFragment, titled from R.string.title_utile, and
 * position 1 is ConsumFragment, titled from R.string.title_consum. The stored context is used only
 * to resolve these titles.
 */
package md.peco.moldova;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    Context mContext;

    public SectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.

        switch (position) {
            case 0:
                return new UtileFragment();
            case 1:
                return new ConsumFragment();
        }
        // Positions outside 0 to 1 give null; getCount returning 2 keeps the pager from asking for
        // them.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return mContext.getResources().getString(R.string.title_utile);
            case 1:
                return mContext.getResources().getString(R.string.title_consum);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Show tabs total.
        return 2;
    }


}
