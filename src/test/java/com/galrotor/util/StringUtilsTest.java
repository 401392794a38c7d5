/*
 * Checks the query strings that StringUtils.addParam and removeParam are expected to produce for a
 * list URL's page parameter.
 */
package com.galrotor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The list screens build their page URLs with these rules. */
public class StringUtilsTest {

    @Test
    public void addParamReplacesAnExistingValue() {
        assertEquals("http://x/list?a=1&page=2", StringUtils.addParam("http://x/list?a=1&page=1", "page", "2"));
        // A URL with no query gets one started with '?'.
        assertEquals("http://x/list?page=3", StringUtils.addParam("http://x/list", "page", "3"));
        // Removing the first parameter leaves the next one straight after '?'.
        assertEquals("http://x/list?a=1", StringUtils.removeParam("http://x/list?page=1&a=1", "page"));
    }
}
