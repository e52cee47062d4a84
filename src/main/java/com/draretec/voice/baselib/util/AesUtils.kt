/*
 * Encrypts and decrypts strings with AES/CBC/PKCS7Padding from the Bouncy Castle provider,
 * exchanging ciphertext as hex text. encryptAES and decryptAES call init on every use to rebuild
 * the shared key and cipher from the KEY and IV fields before running the cipher, so init must
 * come before any cipher call.
 */
package com.draretec.voice.baselib.util

import android.annotation.SuppressLint
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.Security
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.util.encoders.Hex

object AesUtils {
    private var key : Key? = null
    private var cipher : Cipher? = null
    private var IV : String = "0102030405060708"
    private var KEY : String = "REPLACE_WITH_KEY"

    /**
     * With PKCS7 padding a 5-byte input becomes 16 cipher bytes, shown as 32 hex characters, and a
     * 16-byte input gains a full padding block, giving 64.
     */
    fun encrypt(plainText: String): String {
        val bytes = plainText.toByteArray()
        return String(Hex.encode(encryptAES(bytes)))
    }

    fun decrypt(plainText: String) : String {
        // Blank input returns an empty string without touching the cipher.
        if (plainText.isBlank()) {
            return ""
        }

        val bytes = plainText.toByteArray()
        val decryptByte = Hex.decode(bytes)
        // A failed decryption makes decryptAES return null, which becomes an empty string here.
        return String(decryptAES(decryptByte ) ?: ByteArray(0))
    }

    @SuppressLint("GetInstance")
    private fun init(keyByte: ByteArray) {
        var newKeyBytes = keyByte
        val blockSize = 16//此处的密钥必须是16的倍数
        if (keyByte.size % blockSize != 0) {
            // Rounds the length up to the next multiple of 16 and zero-fills the tail, so a
            // 10-byte key becomes 16 bytes and a 20-byte key becomes 32.
            val len = keyByte.size / blockSize + if (keyByte.size % blockSize != 0) 1 else 0
            newKeyBytes = ByteArray(len * blockSize)
            Arrays.fill(newKeyBytes!!, 0.toByte())
            System.arraycopy(keyByte, 0, newKeyBytes!!, 0, keyByte.size)
        }
        Security.addProvider(BouncyCastleProvider())
        key = SecretKeySpec(newKeyBytes, "AES")
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw e
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            throw e
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            throw e
        }
    }

    private fun encryptAES(content: ByteArray): ByteArray? {
        val kb = KEY.toByteArray()
        init(kb)
        var encryptedData: ByteArray? = null
        try {
            cipher?.init(Cipher.ENCRYPT_MODE, key,
                    IvParameterSpec(IV.toByteArray()))
            encryptedData = cipher?.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike decryptAES, errors here are printed and then rethrown to the caller.
            throw e
        }
        return encryptedData
    }
    private fun decryptAES(content: ByteArray): ByteArray? {
        val kb = KEY.toByteArray()
        init(kb)
        var encryptedData: ByteArray? = null
        try {
            cipher?.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(IV.toByteArray()))
            encryptedData = cipher?.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encryptedData
    }
}
