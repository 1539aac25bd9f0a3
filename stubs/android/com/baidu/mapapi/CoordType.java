// Stand-in for the Baidu Map SDK's CoordType (a renderer): the coordinate system the app uses.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
