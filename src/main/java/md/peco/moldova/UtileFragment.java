package md.peco.moldova;

/**
 * The useful links tab: the same list as ConsumFragment, read from the key "utile".
 */
public class UtileFragment extends ConsumFragment {

    @Override
    String prefsKey() {
        return "utile";
    }
}
