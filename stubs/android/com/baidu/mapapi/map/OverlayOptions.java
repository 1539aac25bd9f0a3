// Stand-in for the Baidu Map SDK's OverlayOptions (a renderer): the description an Overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
