package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for the permissions of the API account
 */
public class AerisPermissions {
    /**
     * No account has granted anything until its permissions are loaded, so advisories start
     * denied.
     */
    public Permission advisories = new Permission(false);
}
