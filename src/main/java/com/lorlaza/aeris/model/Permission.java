package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for Permission objects
 */
public class Permission {
    /**
     * The flag is set once here, and no other state is kept.
     */
    public Permission(boolean allow)
    {
        this.allow = allow;
    }

    public boolean allow;
}
