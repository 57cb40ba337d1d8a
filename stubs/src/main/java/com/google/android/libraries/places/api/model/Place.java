// Stand-in for the Places SDK's Place: a place picked by the user, here only its address.
package com.google.android.libraries.places.api.model;

public final class Place {

    /** The details a caller can ask a place to carry. */
    public enum Field {
        ADDRESS
    }

    private final String address;

    private Place(String address) {
        this.address = address;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAddress() {
        return address;
    }

    public static final class Builder {

        private String address;

        private Builder() {
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Place build() {
            return new Place(address);
        }
    }
}
