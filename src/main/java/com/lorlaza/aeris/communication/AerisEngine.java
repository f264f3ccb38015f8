package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.model.AerisPermissions;

/**
 * Holds the state shared by all API requests, such as the account's permissions.
 */
public class AerisEngine {

    private static AerisEngine instance;

    // nothing loads an account's permissions here, so the defaults stay in place
    private AerisPermissions permissions = new AerisPermissions();

    public static synchronized AerisEngine getInstance() {
        if (instance == null) {
            instance = new AerisEngine();
        }
        return instance;
    }

    public AerisPermissions getPermissions() {
        return permissions;
    }
}
