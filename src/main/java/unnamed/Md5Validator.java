/*
 * Accepts a file only when the lowercase hex MD5 of its contents equals the expected string,
 * reading the file in 8 KB blocks.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Validator implements Validator<File> {
    private final String expectedMd5;

    public Md5Validator(String expectedMd5) {
        this.expectedMd5 = expectedMd5;
    }

    private String computeMd5(File file) {
        String value = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            try (InputStream fis = new FileInputStream(file)) {
                byte[] dataBytes = new byte[8192];

                int bytesRead;
                // read returns -1 at end of file, ending the loop, and only the bytesRead bytes
                // actually filled are hashed.
                while( 0 < (bytesRead = fis.read(dataBytes))) {
                    md.update(dataBytes, 0, bytesRead);
                }
            }

            byte[] md5bytes = md.digest();

            // hex string, zero-padded to 32 characters
            return String.format("%032x", new BigInteger(1, md5bytes));
        } catch (Exception e) {
            AppLog.logError("UpdateFileValidatorImpl", e.getMessage());
        }

        // Any failure, such as an unreadable file, returns "", which validate never accepts.
        return value;
    }

    @Override
    public boolean validate(File target) {
        // An empty expected value is refused outright, so a failed hash ("") never matches; the
        // comparison is case-sensitive, so the expected value must be lowercase hex.
        if ("".equals(expectedMd5)) {
            return false;
        } else {
            return expectedMd5.equals(computeMd5(target));
        }
    }
}
