package md.peco.moldova.carappservice;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.car.app.CarAppService;
import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.car.app.validation.HostValidator;

import md.peco.moldova.carappservice.screen.PermissionScreen;

/**
 * Entry point of the car app. Each session starts on PermissionScreen.
 */
public class PecoCarAppService extends CarAppService {

    @NonNull
    @Override
    public HostValidator createHostValidator() {
        // Every host is accepted, as the library allows for a debug build.
        return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
    }

    @NonNull
    @Override
    public Session onCreateSession() {
        return new PecoSession();
    }

    /**
     * One session per connection to the car; its first screen asks for the location permission.
     */
    public static class PecoSession extends Session {

        @NonNull
        @Override
        public Screen onCreateScreen(@NonNull Intent intent) {
            return new PermissionScreen(getCarContext());
        }
    }
}
