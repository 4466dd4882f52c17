// Stand-in for the location SDK's client: plain, empty (the app only declares a field of it).
package com.baidu.location;

public class LocationClient {
}
