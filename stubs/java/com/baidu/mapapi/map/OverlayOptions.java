// Stand-in for the map SDK's overlay options base: plain, empty.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
