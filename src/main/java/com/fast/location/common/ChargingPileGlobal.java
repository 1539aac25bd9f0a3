package com.fast.location.common;

import java.util.ArrayList;

/**
 * Static, so the list lives as long as the process and every caller shares the same instance.
 */
public class ChargingPileGlobal {
    /** Paths of the local images picked in ActivityPhotoGroup, in the order they were picked. */
    public static ArrayList<String> sSelectLocalImagePaths = new ArrayList<String>();
}
