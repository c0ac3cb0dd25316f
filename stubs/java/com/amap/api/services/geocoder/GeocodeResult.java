// Stand-in for the address service SDK's GeocodeResult (address to position); no query here
// produces one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
