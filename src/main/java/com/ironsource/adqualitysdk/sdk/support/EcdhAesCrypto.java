/*
 * Provides the pieces of an elliptic-curve key exchange followed by authenticated encryption.
 * generateKeyPair exports a 32-byte private scalar and a 65-byte uncompressed public point.
 * deriveSharedSecret combines one side's scalar with the other side's point into a 32-byte secret.
 * deriveKey turns that secret into a key through two MAC passes, and encrypt and decrypt use the
 * key for GCM with a 12-byte nonce and a 128-bit tag. Each instance method signals a rejected
 * input length or a GeneralSecurityException by returning null rather than throwing, so callers
 * must check every result.
 */
package com.ironsource.adqualitysdk.sdk.support;

import com.applovin.impl.z4$$ExternalSyntheticBUOutline0;
import com.ironsource.adqualitysdk.sdk.StringFog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.Buffer$$ExternalSyntheticBUOutline6;

public final class EcdhAesCrypto {
    /**
     * Randomness source used only by generateKeyPair; the throwaway key pair in deriveSharedSecret
     * uses the generator's default source instead.
     */
    public final SecureRandom random = new SecureRandom();

    /**
     * KEY_ALGORITHM serves both KeyPairGenerator and KeyFactory, so keys generated here and keys
     * rebuilt from raw bytes belong to the same algorithm and curve.
     */
    public static final String KEY_ALGORITHM = StringFog.decrypt("", "");
    public static final String AGREEMENT_ALGORITHM = StringFog.decrypt("", "");
    public static final String MAC_ALGORITHM = StringFog.decrypt("", "");
    public static final String CIPHER_TRANSFORMATION = StringFog.decrypt("", "");
    public static final String CURVE_NAME = StringFog.decrypt("", "");

    public static final byte[] SALT_BYTES = StringFog.decrypt("", "").getBytes(StandardCharsets.US_ASCII);
    public static final byte[] INFO_BYTES = StringFog.decrypt("", "").getBytes(StandardCharsets.US_ASCII);

    /**
     * Generates a fresh pair on CURVE_NAME and exports it as raw bytes: the private scalar as 32
     * big-endian bytes, and the public point as 0x04 followed by X and then Y.
     */
    public KeyPairData generateKeyPair() {

        try {
            final KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            keyGen.initialize(new ECGenParameterSpec(CURVE_NAME), random);
            final KeyPair keyPair = keyGen.generateKeyPair();

            final ECPrivateKey devicePrivate = (ECPrivateKey) keyPair.getPrivate();
            final ECPublicKey devicePublic = (ECPublicKey) keyPair.getPublic();
            // toFixedBytes forces exactly 32 bytes, which the fixed-offset copies below and the
            // length checks in deriveSharedSecret depend on.
            final byte[] devicePrivateKeyBytes = toFixedBytes(devicePrivate.getS());
            final ECPoint devicePublicPoint = devicePublic.getW();
            final byte[] devicePublicKeyX = toFixedBytes(devicePublicPoint.getAffineX());
            final byte[] devicePublicKeyY = toFixedBytes(devicePublicPoint.getAffineY());
            // 1 + 2 * 32 = 65 bytes: one prefix byte, X at offsets 1 to 32, Y at offsets 33 to 64.
            final byte[] devicePublicKeyBytes = new byte[1 + 2 * 32];
            devicePublicKeyBytes[0] = 0x04;
            System.arraycopy(devicePublicKeyX, 0, devicePublicKeyBytes, 1, 32);
            System.arraycopy(devicePublicKeyY, 0, devicePublicKeyBytes, 33, 32);

            return new KeyPairData(devicePrivateKeyBytes, devicePublicKeyBytes);

        } catch (GeneralSecurityException ex) {
            z4$$ExternalSyntheticBUOutline0.m(StringFog.decrypt("", ""), ex);
        }

        return null;
    }

    /**
     * Accepts exactly the formats generateKeyPair produces, a 32-byte scalar and a 65-byte
     * uncompressed point, and returns null for anything else. It rebuilds both keys on
     * CURVE_NAME's parameters, runs a single-phase agreement and normalizes the secret to 32
     * bytes.
     */
    public byte[] deriveSharedSecret(byte[] ownKeyBytes, byte[] otherKeyBytes) {

        if (ownKeyBytes.length != 32) {
            IntValueLogger.m(StringFog.decrypt("", ""), ownKeyBytes.length);
            return null;
        }

        if (otherKeyBytes.length != 65) {
            IntValueLogger.m(StringFog.decrypt("", ""), otherKeyBytes.length);
            return null;
        }

        // Only uncompressed points (0x04 prefix followed by x and y) are accepted.
        if (otherKeyBytes[0] != 0x04) {
            Buffer$$ExternalSyntheticBUOutline6.m(StringFog.decrypt("", ""));
            return null;
        }

        try {
            final KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            keyGen.initialize(new ECGenParameterSpec(CURVE_NAME));

            // A throwaway key pair is generated only to obtain the curve's ECParameterSpec, which
            // both key specs below need; the keys themselves are discarded.
            final ECPublicKey dummyPublicKey = (ECPublicKey) keyGen.generateKeyPair().getPublic();
            final ECParameterSpec params = dummyPublicKey.getParams();

            // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or above doesn't
            // make the scalar negative.
            final BigInteger privateValue = new BigInteger(1, ownKeyBytes);
            final ECPrivateKeySpec privateKeySpec = new ECPrivateKeySpec(privateValue, params);
            final KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            final ECPrivateKey privateKey = (ECPrivateKey) keyFactory.generatePrivate(privateKeySpec);
            final ECPublicKey publicKey = decodePublicKey(otherKeyBytes, params);

            final KeyAgreement keyAgreement = KeyAgreement.getInstance(AGREEMENT_ALGORITHM);
            keyAgreement.init(privateKey);
            // lastPhase true finishes the two-party agreement in one step, and generateSecret must
            // come after it.
            keyAgreement.doPhase(publicKey, true);

            final byte[] secret = keyAgreement.generateSecret();

            // Normalize the shared secret to 32 bytes
            if (secret.length == 32) {
                return secret;
            } else if (secret.length < 32) {
                // For smaller input we have to prepend with zeroes
                final byte[] fixedSecret = new byte[32];
                // Example: a 31-byte secret is copied to offset 1, so fixedSecret[0] stays 0.
                System.arraycopy(secret, 0, fixedSecret, 32 - secret.length, secret.length);
                return fixedSecret;
            } else if (secret.length == 65 && secret[0] == 0x04) {
                // A 65-byte value starting with 0x04 is treated as an uncompressed point, and only
                // its X coordinate (bytes 1 to 32) is kept.
                return Arrays.copyOfRange(secret, 1, 33);
            } else { // keep the last 32 bytes
                // Example: a 33-byte secret loses its first byte.
                return Arrays.copyOfRange(secret, secret.length - 32, secret.length);
            }

        } catch (GeneralSecurityException ex) {
            z4$$ExternalSyntheticBUOutline0.m(StringFog.decrypt("", ""), ex);
            return null;
        }
    }

    /**
     * Works in extract-then-expand form. The first pass keys the MAC with salt over the shared
     * secret to get a pseudorandom key, and the second keys it with that key over info plus one
     * counter byte. Only one block is produced, so the key is as long as the MAC output. Callers
     * must ensure that length is 32, because encrypt and decrypt reject any other.
     */
    public byte[] deriveKey(byte[] shared, byte[] salt, byte[] info) {
        try {
            final Mac extractMac = Mac.getInstance(MAC_ALGORITHM);
            extractMac.init(new SecretKeySpec(salt, MAC_ALGORITHM));
            final byte[] prk = extractMac.doFinal(shared);

            // buffer is info followed by 0x01; for example, 4 bytes of info give a 5-byte buffer
            // with 0x01 at index 4.
            final byte[] buffer = new byte[info.length + 1];
            System.arraycopy(info, 0, buffer, 0, info.length);
            buffer[info.length] = 0x01;

            final Mac expandMac = Mac.getInstance(MAC_ALGORITHM);
            expandMac.init(new SecretKeySpec(prk, MAC_ALGORITHM));
            return expandMac.doFinal(buffer);

        } catch (GeneralSecurityException ex) {
            z4$$ExternalSyntheticBUOutline0.m(StringFog.decrypt("", ""), ex);
            return null;
        }
    }

    /**
     * data must hold the ciphertext followed by the 16-byte (128-bit) tag, hence the minimum of
     * 16; exactly 16 bytes decrypt to an empty plaintext. A tag that fails to verify against key,
     * nonce, aad and ciphertext raises a GeneralSecurityException, which becomes null here.
     */
    public byte[] decrypt(byte[] key, byte[] nonce, byte[] data, byte[] aad) {
        if (key.length != 32) {
            IntValueLogger.m(StringFog.decrypt("", ""), key.length);
            return null;
        }
        if (nonce.length != 12) {
            IntValueLogger.m(StringFog.decrypt("", ""), nonce.length);
            return null;
        }
        if (data.length < 16) {
            Buffer$$ExternalSyntheticBUOutline6.m(StringFog.decrypt("", ""));
            return null;
        }

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            final SecretKeySpec sKey = new SecretKeySpec(key, StringFog.decrypt("", ""));
            final GCMParameterSpec gcmSpec = new GCMParameterSpec(128, nonce);
            cipher.init(Cipher.DECRYPT_MODE, sKey, gcmSpec);
            // AAD must be supplied before doFinal and must equal what encrypt was given, or
            // authentication fails.
            cipher.updateAAD(aad);
            return cipher.doFinal(data);

        } catch (GeneralSecurityException ex) {
            z4$$ExternalSyntheticBUOutline0.m(StringFog.decrypt("", ""), ex);
        }

        return null;
    }

    /**
     * Uses the same key and nonce rules as decrypt. The bytes passed to CipherResult are the
     * ciphertext with the 16-byte tag appended, so they are plainText.length + 16 long. GCM
     * requires that a nonce never repeat under one key, and this method doesn't track which nonces
     * have been used.
     */
    public CipherResult encrypt(byte[] key, byte[] nonce, byte[] plainText, byte[] aad) {
        if (key.length != 32) {
            IntValueLogger.m(StringFog.decrypt("", ""), key.length);
            return null;
        }
        if (nonce.length != 12) {
            IntValueLogger.m(StringFog.decrypt("", ""), nonce.length);
            return null;
        }

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            final SecretKeySpec sKey = new SecretKeySpec(key, StringFog.decrypt("", ""));
            final GCMParameterSpec gcmSpec = new GCMParameterSpec(128, nonce);
            cipher.init(Cipher.ENCRYPT_MODE, sKey, gcmSpec);
            cipher.updateAAD(aad);
            final byte[] encrypted = cipher.doFinal(plainText);
            return new CipherResult(encrypted);

        } catch (GeneralSecurityException ex) {
            z4$$ExternalSyntheticBUOutline0.m(StringFog.decrypt("", ""), ex);
        }

        return null;
    }

    /**
     * toByteArray adds a leading zero sign byte when the top bit is set, giving 33 bytes, and the
     * longer branch keeps the last 32. A 30-byte value is left-padded with two zeros.
     */
    public static byte[] toFixedBytes(BigInteger bn) {

        final byte[] fixed;
        final byte[] bytes = bn.toByteArray();
        if (bytes.length == 32) {
            fixed = bytes;
        } else if (bytes.length > 32) {
            fixed = Arrays.copyOfRange(bytes, bytes.length - 32, bytes.length);
        } else { // bytes.length < 32
            fixed = new byte[32];
            System.arraycopy(bytes, 0, fixed, 32 - bytes.length, bytes.length);
        }

        return fixed;
    }

    /**
     * Returns null for any length other than 65 or a prefix other than 0x04, and lets KeyFactory
     * exceptions propagate to the caller.
     */
    public static ECPublicKey decodePublicKey(byte[] xyBytes, ECParameterSpec params) throws NoSuchAlgorithmException, InvalidKeySpecException {

        if (xyBytes.length != 65 || xyBytes[0] != 0x04) {
            Buffer$$ExternalSyntheticBUOutline6.m(StringFog.decrypt("", ""));
            return null;
        }

        final BigInteger x = new BigInteger(1, Arrays.copyOfRange(xyBytes, 1, 33));
        final BigInteger y = new BigInteger(1, Arrays.copyOfRange(xyBytes, 33, 65));
        final ECPoint publicPoint = new ECPoint(x, y);
        final ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(publicPoint, params);
        final KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return (ECPublicKey)keyFactory.generatePublic(publicKeySpec);
    }
}
