package com.example.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a video file into a second file with AES in CTR mode (the AES key is the first 16 bytes
 * of the SHA-256 of the given key). isSuccess() tells whether the last encrypt() finished.
 */
public class VideoEncryptor {

    private String key;
    private boolean success;

    public VideoEncryptor(String key) {
        this.key = key;
    }

    public void encrypt(String srcPath, String dstPath) throws Exception {
        success = false;
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(srcPath);
        OutputStream out = new CipherOutputStream(new FileOutputStream(dst), cipher);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        success = true;
    }

    public boolean isSuccess() {
        return success;
    }
}
