/*
 * Pins the output format of the hash helpers: 32 lowercase hex digits for md5 and toMD5, 40 for
 * toSHA1, and an empty input is hashed rather than rejected.
 */
package com.obvizo.v2.core.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    /**
     * The API calls are signed with md5(secret + api_key + method), as lowercase hexadecimal
     */
    @Test
    public void hashesAreTheLowercaseHexOfTheDigests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoHelper.md5("a" + "b" + "c"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoHelper.toMD5(""));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptoHelper.toSHA1("abc"));
    }
}
