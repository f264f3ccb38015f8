package com.lorlaza.aeris.tiles;

/**
 * The weather tile layers a map can show; each is served under its layer code.
 */
public enum AerisTile {
    RADAR("radar"),
    SAT_GLOBAL_INFRARED("satellite-global-infrared");

    private String code;

    AerisTile(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
