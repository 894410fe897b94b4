package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat open SDK's factory of the QR-code sign-in. No WeChat server is reached.
 *
 * auth checks that all five request values are given (else onAuthFinish with NormalErr), then on
 * the main thread hands the listener a PNG whose dot pattern is made from the request values, and,
 * as if a phone had scanned it, onQrcodeScanned after 1.5 s and onAuthFinish(OK, code) after 3 s.
 * The code is "<time ms>.<md5(appId|signature|time)>", so a backend can check it. stopAuth drops
 * what is still pending; the caller's own back button is the cancel path.
 */
public class DiffDevOAuthFactory {
    private static final long SCAN_DELAY_MS = 1500;
    private static final int MODULES = 21;
    private static final int MODULE_PX = 8;

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new StandInOAuth();
    }

    private static class StandInOAuth implements IDiffDevOAuth {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> listeners = new ArrayList<OAuthListener>();

        @Override
        public boolean auth(final String appId, String scope, final String nonceStr, String timeStamp,
                            final String signature, OAuthListener listener) {
            stopAuth();
            listeners.add(listener);
            if (isEmpty(appId) || isEmpty(scope) || isEmpty(nonceStr) || isEmpty(timeStamp) || isEmpty(signature)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                            l.onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null);
                        }
                    }
                });
                return false;
            }
            final byte[] image = qrImage(md5(appId + "|" + scope + "|" + nonceStr + "|" + timeStamp + "|" + signature));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                        l.onAuthGotQrcode("", image);
                    }
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                        l.onQrcodeScanned();
                    }
                }
            }, SCAN_DELAY_MS);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    String code = now + "." + md5(appId + "|" + signature + "|" + now);
                    for (OAuthListener l : new ArrayList<OAuthListener>(listeners)) {
                        l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
                    }
                }
            }, 2 * SCAN_DELAY_MS);
            return true;
        }

        @Override
        public boolean stopAuth() {
            handler.removeCallbacksAndMessages(null);
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A square of dark and light dots, one per bit of the hex hash, repeated over the grid. */
    private static byte[] qrImage(String hexHash) {
        int size = MODULES * MODULE_PX;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < MODULES * MODULES; i++) {
            int nibble = Character.digit(hexHash.charAt((i / 4) % hexHash.length()), 16);
            boolean dark = ((nibble >> (i % 4)) & 1) == 1;
            int x0 = (i % MODULES) * MODULE_PX;
            int y0 = (i / MODULES) * MODULE_PX;
            for (int y = y0; y < y0 + MODULE_PX; y++) {
                for (int x = x0; x < x0 + MODULE_PX; x++) {
                    bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
