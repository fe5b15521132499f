/*
 * Holds one ObjectMapper, configured in a static block before any caller can reach it. Jackson's
 * ObjectMapper is thread-safe once configured, so callers can share it.
 */
package com.ks.gopush.cli.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one shared Jackson ObjectMapper. Beans declare only the keys they read, so unknown keys are
 * ignored.
 */
public class JacksonObjectMapper {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private JacksonObjectMapper() {
    }

    public static ObjectMapper getInstance() {
        return objectMapper;
    }

}
