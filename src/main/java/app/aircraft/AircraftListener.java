/*
 * Sync callback contract extending SyncListenerBase, with one method receiving a non-null
 * SdkCallback and another receiving a non-null SdkListener.
 */
package app.aircraft;

import aircraftcallback.SdkCallback;
import aircraftcallback.SdkListener;

import base.SyncListenerBase;

import org.jetbrains.annotations.NotNull;

public interface AircraftListener extends SyncListenerBase {
    void onRouteReceived(@NotNull SdkCallback aircraftCallback);

    void onStatusReceived(@NotNull SdkListener aircraftListener);
}
