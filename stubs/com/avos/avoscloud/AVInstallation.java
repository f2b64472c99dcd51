package com.avos.avoscloud;

import java.util.UUID;

/**
 * Replacement of the LeanCloud SDK's AVInstallation for this app, in-process: this device's row of
 * class "_Installation", saved to server.CloudStore like any AVObject.
 */
public class AVInstallation extends AVObject {
    static final String CLASS_NAME = "_Installation";
    private static AVInstallation current;

    public AVInstallation() {
        super(CLASS_NAME);
    }

    /**
     * Held in memory only; the SDK keeps the installation on the device.
     */
    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.put("installationId", UUID.randomUUID().toString());
        }
        return current;
    }

    static synchronized void clearCurrent() {
        current = null;
    }
}
