/*
 * Checks BinaryFileReader and AtlasPacker against real files under target/packed, with a headless
 * libGDX application so that Gdx.files exists. writePacked builds a reader fixture: a 15-byte
 * ASCII header followed by zlib-deflated UTF-8 text. The reader is expected to skip that header
 * and return each line with its newline. The AtlasPacker checks rely on the static packedPixmap,
 * which holds the last image loaded and is cleared by dispose.
 */
package com.taltavik.platform;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** BinaryFileReader and AtlasPacker reading files through the headless backend. */
public class PackedFilesTest {

    @BeforeClass
    public static void startGdx() {
        // Only one backend is made per JVM: if another class already started one, Gdx.files is set
        // and this step is skipped.
        if (Gdx.files == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
        }
    }

    private static String writePacked(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Exactly 15 ASCII bytes go before the compressed data; a default Deflater writes a zlib
        // header, and close() finishes the stream so the file holds all of it.
        out.write("fifteen-bytes!!".getBytes(StandardCharsets.US_ASCII));
        DeflaterOutputStream zip = new DeflaterOutputStream(out, new Deflater());
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.close();
        File file = new File("target/packed/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return "target/packed/" + name;
    }

    @Test
    public void readsLinesAfterTheHeaderUntilTheEnd() throws Exception {
        BinaryFileReader reader = new BinaryFileReader(writePacked("lines.dat", "a\nb\n"));
        assertEquals("a\n", reader.readLine());
        assertEquals("b\n", reader.readLine());
        assertNull(reader.readLine());
        reader.close();
    }

    @Test(timeout = 10000)
    public void lastLineWithoutNewlineStillEnds() throws Exception {
        // With "first\nlast" the reader adds a newline to the unterminated last line and then
        // returns null; the timeout ends the run if the end is never reached.
        BinaryFileReader reader = new BinaryFileReader(writePacked("tail.dat", "first\nlast"));
        assertEquals("first\n", reader.readLine());
        assertEquals("last\n", reader.readLine());
        assertNull(reader.readLine());
    }

    @Test
    public void aMissingFileHasNoLinesAndCloses() throws Exception {
        BinaryFileReader reader = new BinaryFileReader("target/packed/missing.dat");
        assertNull(reader.readLine());
        reader.close();
    }

    @Test
    public void atlasPackerLoadsAPngAndKeepsItOnAMissingOne() {
        Pixmap image = new Pixmap(3, 2, Pixmap.Format.RGBA8888);
        new File("target/packed").mkdirs();
        PixmapIO.writePNG(Gdx.files.local("target/packed/icon.png"), image);
        image.dispose();

        AtlasPacker packer = new AtlasPacker();
        // The path is given without .png, yet the 3-wide image written above is expected.
        AtlasPacker.packImage(packer, "target/packed/icon", 512);
        assertEquals(3, AtlasPacker.packedPixmap.getWidth());
        Pixmap loaded = AtlasPacker.packedPixmap;
        // A missing image leaves packedPixmap as it was; dispose then clears it.
        packer.loadPixmap("target/packed/missing", 512);
        assertSame(loaded, AtlasPacker.packedPixmap);
        packer.dispose();
        assertNull(AtlasPacker.packedPixmap);
        // A second image frees the first
        packer.loadPixmap("target/packed/icon", 512);
        loaded = AtlasPacker.packedPixmap;
        // Loading again disposes the Pixmap held before, so the earlier reference reports
        // isDisposed.
        packer.loadPixmap("target/packed/icon", 512);
        assertTrue(loaded.isDisposed());
    }
}
