package bellatia.bravomobile.util;

import com.sun.jersey.core.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoUtil {

	public CryptoUtil() {
	}

	/**
	 * Embeds given text into a randomly generated UUID. The caller needs to
	 * ensure the incoming String has at least 6 characters; only the first
	 * six are used.
	 * 
	 * @param text
	 *            data to be embedded
	 * @return 36 characters long String
	 */
	public static String embedIntoUuid(String text) {
		String uuid = UUID.randomUUID().toString();
		System.out.println(uuid);
		char[] chars = uuid.toCharArray();
		char[] replacements = text.toCharArray();
		chars[3] = replacements[0];
		chars[6] = replacements[1];
		chars[9] = replacements[2];
		chars[11] = replacements[3];
		chars[19] = replacements[4];
		chars[35] = replacements[5];
		return new String(chars);

	}

	/**
	 * Encrypts {@code prefix + toEncrypt} with the given RSA public key. If
	 * encryption fails, null is returned, never the plain text.
	 */
	public String encryptRsa(String toEncrypt, String b64PublicKey,
			String prefix) {
		String plainText = prefix + toEncrypt;
		String encrypted = null;
		byte[] publicBytes = Base64.decode(b64PublicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		PublicKey pubKey = null;
		try {
			pubKey = keyFactory.generatePublic(keySpec);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		Cipher c;
		try {
			c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, pubKey);
			encrypted = new String(Base64.encode(c.doFinal(plainText.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return encrypted;

	}

	public String decryptLegacy(String toDecrypt) {
		try {
			return new String(xorBytes(org.apache.commons.codec.binary.Base64
					.decodeBase64(toDecrypt.getBytes())), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new IllegalStateException(e1);
		}

	}

	// XORs the input with a repeating key
	private byte[] xorBytes(byte[] input) {
		byte[] output = new byte[input.length];
		byte[] secret = "4545".getBytes();
		int spos = 0;
		for (int pos = 0; pos < input.length; ++pos) {
			output[pos] = (byte) (input[pos] ^ secret[spos]);
			spos++;
			if (spos >= secret.length) {
				spos = 0;
			}
		}
		return output;
	}

}
