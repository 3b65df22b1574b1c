package com.norvivia.spinner.free.services;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;

/**
 * The RoboSpice service of the older requests: a Spring RestTemplate with Jackson 2 (JSON), form
 * and string converters, and a Jackson 2 file cache.
 */
public class ARSpiceService extends Jackson2SpringAndroidSpiceService {
}
