package com.norvivia.spinner.free.services;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The RoboSpice service of the older requests: a Spring RestTemplate with Jackson 2 (JSON), form
 * and string converters, and a Jackson 2 file cache.
 */
public class ARSpiceService extends Jackson2SpringAndroidSpiceService {

    @Override
    public RestTemplate createRestTemplate() {
        RestTemplate restTemplate = super.createRestTemplate();
        // form bodies out, and String answers read as text before Jackson would parse them
        restTemplate.getMessageConverters().add(0, new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(1, new StringHttpMessageConverter());
        return restTemplate;
    }
}
