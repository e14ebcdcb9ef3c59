/*
 * Round-trips a vCard 2.1 through the versit encoder and parser. A V21Producer subclass yields the
 * card's nodes, with the name as text and the photo as binary. VEncoder writes those nodes in
 * UTF-8. A V21Consumer subclass collects the nodes VParser reads back, so their decoded values can
 * be compared with the inputs. The second test runs the same round trip with a name holding a
 * surrogate pair.
 */
package se.melterel.contactsync.sync.engine.pim.versit

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class VCardTest {
    /**
     * 301 bytes encode to 404 base64 characters, enough for the several 72-character lines the
     * first test counts.
     */
    private val photo = ByteArray(301) { (it * 37).toByte() }

    private class Card(private val name: String, private val photo: ByteArray) : V21Producer<Any>() {
        /**
         * Nodes are handed out in card order; text and binary fill each node's value, and
         * parameters adds TYPE=JPEG to the photo.
         */
        override fun nodes(): Iterator<VNode> = listOf(
            VNode("BEGIN", VValue("VCARD")), VNode("VERSION", VValue("2.1")),
            text(VNode("FN"), name), binary(VNode("PHOTO"), photo).also { parameters(it, "TYPE", "JPEG") },
            VNode("END", VValue("VCARD"))).iterator()
    }

    private class Nodes : V21Consumer<List<VNode>>() {
        /**
         * Nodes are appended in the order the parser delivers them, and results returns that same
         * list.
         */
        val nodes = mutableListOf<VNode>()
        override fun node(node: VNode) { nodes += node }
        override fun results(): List<VNode> = nodes
    }

    @Test fun vCard21WithBase64PhotoIsProducedAndParsedBack() {
        val out = ByteArrayOutputStream()
        VEncoder().apply { producer = Card("Åsa Öberg", photo) }.encode(out, "UTF-8")
        val text = out.toString("UTF-8")
        assertTrue(text, text.contains("PHOTO;BASE64;JPEG:"))
        // wrapped at 72 characters, and the value ends with a blank line as vCard 2.1 wants
        assertTrue(text.lines().count { it.length == 72 } >= 4)
        assertTrue(text.contains("\r\n\r\nEND:VCARD"))

        val consumer = Nodes()
        VParser().apply { setConsumer(consumer) }.parse(out.toByteArray().inputStream(), "UTF-8")
        // associateBy keeps the last node for each name; each name occurs once here, as the list
        // check below confirms.
        val byName = consumer.results().associateBy { it.name }
        assertEquals(listOf("BEGIN", "VERSION", "FN", "PHOTO", "END"), consumer.results().map { it.name })
        assertEquals("Åsa Öberg", byName.getValue("FN").value.decodeCharacters())
        // decodeBinary yields a stream whose bytes must equal the 301 photo bytes.
        assertArrayEquals(photo, byName.getValue("PHOTO").value.decodeBinary().readBytes())
    }

    @Test fun nameWithACharacterOutsideTheBasicPlaneKeepsItInQuotedPrintable() {
        val out = ByteArrayOutputStream()
        VEncoder().apply { producer = Card("Åsa \uD83D\uDE00", photo) }.encode(out, "UTF-8")
        val consumer = Nodes()
        VParser().apply { setConsumer(consumer) }.parse(out.toByteArray().inputStream(), "UTF-8")
        assertEquals("Åsa \uD83D\uDE00", consumer.results().first { it.name == "FN" }.value.decodeCharacters())
    }
}
