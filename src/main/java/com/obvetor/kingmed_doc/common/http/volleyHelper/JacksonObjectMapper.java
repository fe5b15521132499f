/*
 * Gives the Volley code the push client's shared ObjectMapper, so settings made on either side
 * apply to both.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The ObjectMapper used to parse Volley responses: the same instance as the push client's
 * (com.ks.gopush.cli.utils.JacksonObjectMapper).
 */
public class JacksonObjectMapper {

    /**
     * The private constructor allows no instances; only the static accessor is used.
     */
    private JacksonObjectMapper() {
    }

    public static ObjectMapper getInstance() {
        return com.ks.gopush.cli.utils.JacksonObjectMapper.getInstance();
    }

}
