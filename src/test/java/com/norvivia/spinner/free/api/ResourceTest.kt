package com.norvivia.spinner.free.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class ResourceTest {
    @Test
    fun errorKeepsCodeAndBodyButNoData() {
        val r = Resource.error<String>(404, "{\"message\":\"not found\"}", 7)

        assertEquals(Resource.Status.ERROR, r.status)
        assertEquals(404, r.errorCode)
        assertNull(r.data)
        assertEquals(7, r.extraInfo)
    }

    @Test
    fun exceptionKeepsTheThrowableAndIsProcessedOnce() {
        val failure = IOException("timeout")
        val r = Resource.exception<String>(failure)

        assertEquals(Resource.Status.EXCEPTION, r.status)
        assertSame(failure, r.exception)
        assertEquals(0, r.errorCode)
        assertFalse(r.processed)
        r.process()
        assertTrue(r.processed)
    }
}
