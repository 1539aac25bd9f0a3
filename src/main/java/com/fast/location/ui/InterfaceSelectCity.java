package com.fast.location.ui;

/** A city picked from the city list: its name, code and centre. */
public interface InterfaceSelectCity {
    /**
     * Coordinates arrive as strings, as CityItem holds them.
     */
    void selectCity(String name, String cityCode, String latitude, String longitude);
}
