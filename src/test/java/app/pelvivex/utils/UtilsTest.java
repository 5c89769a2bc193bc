package app.pelvivex.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;

public class UtilsTest {

    /** The update's MD5 check compares 32 hex digits: a digest with a leading 0 keeps it. */
    @Test
    public void fileMd5KeepsLeadingZero() throws Exception {
        byte[] content;
        String expected;
        int i = 0;
        do {
            content = ("apk" + i++).getBytes();
            expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } while (expected.charAt(0) != '0');
        File file = File.createTempFile("update", ".apk");
        Files.write(file.toPath(), content);
        assertEquals(expected, Utils.getFileMD5(file));
    }
}
