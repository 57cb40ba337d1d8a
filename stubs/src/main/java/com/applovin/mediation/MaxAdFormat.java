// Stand-in for the AppLovin MAX SDK's ad formats: only the two the app's layouts use.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER("BANNER"),
    MREC("MREC");

    private final String label;

    MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
