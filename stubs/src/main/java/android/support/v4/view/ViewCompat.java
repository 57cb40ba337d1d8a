// Stand-in for the Android support library's ViewCompat: the one member GraphView calls, handed
// on to the View itself.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
