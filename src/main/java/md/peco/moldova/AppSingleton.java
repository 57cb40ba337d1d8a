/*
 * Holds shared app state in a single instance reached through the static instance field. The
 * fragments read isPremiumUser and gotResponseFromAppGalerry from it to decide whether to load
 * ads. The setters and getters only store and return values, with no synchronization, and both
 * booleans start false.
 */
package md.peco.moldova;

class AppSingleton {
    /**
     * Created when the class initializes; the private constructor keeps it the only instance.
     */
    static final AppSingleton instance = new AppSingleton() ;

    private boolean isPremiumUser;
    private boolean freshStart;
    /**
     * Stays "N/A" until setPriceInApp is called.
     */
    private String priceInApp = "N/A";
    private boolean gotResponseFromAppGalerry;

    private AppSingleton() {}

    void setIsPremiumUser(boolean isPremiumUser) {
        this.isPremiumUser = isPremiumUser;
    }

    boolean getIsPremiumUser() {
        return this.isPremiumUser;
    }

    void setFreshStart(boolean freshStart) {
        this.freshStart = freshStart;
    }

    boolean getFreshStart() {
        return this.freshStart;
    }

    void setPriceInApp(String priceInApp) {
        this.priceInApp = priceInApp;
    }

    String getPriceInApp() {
        return this.priceInApp;
    }

    void setGotResponseFromAppGalerry(boolean gotResponseFromAppGalerry) {
        this.gotResponseFromAppGalerry = gotResponseFromAppGalerry;
    }

    boolean getGotResponseFromAppGalerry() {
        return this.gotResponseFromAppGalerry;
    }
}
