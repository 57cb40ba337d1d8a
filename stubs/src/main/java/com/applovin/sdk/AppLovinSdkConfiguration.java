// Stand-in for the AppLovin SDK's configuration, handed to the initialisation callback. It
// carries nothing: there is no ad service to configure from.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
