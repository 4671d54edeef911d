package com.taltavik.riextensions.remoteConfig;

/**
 * Stands in for the remote config service's listener: told when a fetch has finished.
 */
public interface RemoteConfigListener {
    void onRemoteConfigReceived(RemoteConfigManager.RemoteConfigState state);
}
