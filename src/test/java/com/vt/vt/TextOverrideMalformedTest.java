package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextOverrideMalformedTest {
    @Test
    void aMalformedFileLeavesTheEnglishText() throws Exception {
        TextOverrideTest.start("{\"vt.cleaner.message.no_backup\": \"Nothing here %s\",");
        assertEquals("There is no cleanup backup #1", TextOverrideTest.rollback());
    }
}
