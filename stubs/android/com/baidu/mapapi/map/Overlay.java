// Stand-in for the Baidu Map SDK's Overlay (a renderer): anything added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
