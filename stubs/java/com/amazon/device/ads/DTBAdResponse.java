// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here): a bid; never made here, as
// every bid request fails.
package com.amazon.device.ads;

public class DTBAdResponse {
}
