/*
 * Declares one no-argument callback method, callBack, for implementers to receive.
 */
package md.peco.moldova;

public interface AdSDKInitilizedListener {
    void callBack();
}
