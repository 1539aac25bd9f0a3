// Stand-in for the Baidu Map SDK's MapStatusUpdate (a renderer): a change of the shown MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
