/*
 * Parses the offer-id reply by reading the offer id from the data object and turning the
 * hex-encoded encrypted key into text. The key is decrypted with AES, using a key built from a
 * fixed prefix plus the token from the server. parseJson passes the data object to
 * getMidasKeyFromJson, which hex-decodes the key and hands the bytes to decrypt. Each step catches
 * its own errors and falls back to an empty string, or leaves the field unset.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdResponse extends HttpResponse {
    public String mOfferId;
    public String mMidasKey;
    private static final String TAG = "sandbox_pay";

    @Override
    public void parseJson(SafeJSONObject responseJson) {
        try {
            // The response carries the encrypted key and its token, so it is not written to the log
            Logger.d(TAG, "parseJson");
            JSONObject data = responseJson.getJSONObject("data");
            mOfferId = data.getString("offerid");
            // If offerid is missing, the exception skips this line and mMidasKey stays null rather
            // than empty.
            mMidasKey = getMidasKeyFromJson(data);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    public static String getMidasKeyFromJson(JSONObject jsonObject) {

        // A null object gives the same empty string as any missing field or decryption error, so
        // callers cannot tell these cases apart.
        if (jsonObject == null) {
            return "";
        }
        Logger.d(TAG, "getMidasKeyFromJson");

        try {
            String midasKeyHex = jsonObject.getString("midasKey");
            String token = jsonObject.getString("midasToken");

            // Each pair of hex characters gives one byte; for example, 64 hex characters give 32
            // encrypted bytes.
            byte[] midasKeyStr = HexUtil.hexStr2Bytes(midasKeyHex);

            // The AES key is a fixed prefix followed by the token from the server
            return decrypt(midasKeyStr, "MIDAS_KEY_PREFIX" + token);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }

    }

    public static String decrypt(byte[] encryptedDataBytes, String decryptKey) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(decryptKey.getBytes(), "AES");
            // With NoPadding the input length must be a multiple of the 16-byte AES block, and the
            // key bytes must number 16, 24 or 32; otherwise the cipher throws and "" is returned.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, skeySpec);
            byte[] original = cipher.doFinal(encryptedDataBytes);
            String plainText = new String(original, "utf-8");
            return plainText;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }
}
