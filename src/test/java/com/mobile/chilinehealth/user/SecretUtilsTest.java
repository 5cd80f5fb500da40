/*
 * Checks that SecretUtils round-trips bytes with one key string: the encrypted bytes differ from
 * the plain text, decrypting with the same key gives it back, and another key either throws
 * GeneralSecurityException or gives other text.
 */
package com.mobile.chilinehealth.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretUtilsTest {

	@Test
	public void decryptGivesBackWhatWasEncrypted() throws Exception {
		byte[] encoded = SecretUtils.secretEncrypt("chiline", "ann@example.com,secret".getBytes());
		assertNotEquals("ann@example.com,secret", new String(encoded));
		assertEquals("ann@example.com,secret", new String(SecretUtils.secretDecrypt("chiline", encoded)));
		// Either result passes; the test fails only if the other key gives back the plain text.
		try {
			// Another key fails, or at the least gives other bytes.
			assertNotEquals("ann@example.com,secret", new String(SecretUtils.secretDecrypt("other", encoded)));
		} catch (GeneralSecurityException e) {
			// expected
		}
	}
}
