/*
 * Saves a QQ account through QQUserTableModel, reads the raw row straight from SQLite to check
 * that no column beside open_id shows its plain value, then reads the account back through the
 * model. It then saves a second record without a pay token and checks that the stored pay token
 * survives the update.
 */
package com.tencent.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserDBHelper;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The database round trip of the QQ account table: the token columns are stored encrypted and
 * read back plain; an update leaves out the empty values.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedTableTest {

    @Test
    public void tokensAreStoredEncryptedAndReadBack() {
        Sdk.device();
        // The SDK must be started first; the table model relies on it being up.
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        // The nanoTime suffix makes the open id unique per run, so rows from earlier runs cannot
        // satisfy the checks.
        String openId = "OPENID" + System.nanoTime();

        try {
            saveReadAndUpdate(openId);
        } finally {
            // Leaves no account behind for the tests that run after this one in the same sandbox.
            QQUserDBHelper.getInstance().delete(QQUserTableModel.TABLE_NAME, "open_id = ?", new String[]{openId});
        }
    }

    private static void saveReadAndUpdate(String openId) {
        QQUserLoginRet login = new QQUserLoginRet();
        login.open_id = openId;
        login.access_token = "access-" + openId;
        login.pay_token = "pay-" + openId;
        login.pf = "desktop_m_qq-00000000-android";
        assertTrue(QQUserTableModel.saveUserLoginRet(login));

        // A raw query, which bypasses the model's decryption.
        Cursor row = QQUserDBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT open_id, access_token, pay_token, pf FROM qq_user_info WHERE open_id = ?",
                new String[]{openId});
        try {
            assertTrue(row.moveToFirst());
            assertEquals(openId, row.getString(0));
            // Columns 1 to 3 are access_token, pay_token and pf. Each plain value contains the
            // open id or "android", so finding either text means the value was stored unencrypted.
            for (int column = 1; column < 4; column++) {
                assertFalse(row.getString(column), row.getString(column).contains(openId));
                assertFalse(row.getString(column), row.getString(column).contains("android"));
            }
        } finally {
            row.close();
        }

        // The row just saved is expected to be the latest one, since the model reads the last
        // account.
        QQUserLoginRet read = QQUserTableModel.readLastUserLoginRet();
        assertEquals(openId, read.open_id);
        assertEquals(login.access_token, read.access_token);
        assertEquals(login.pay_token, read.pay_token);
        assertEquals(login.pf, read.pf);

        // A new access token with no pay token keeps the stored pay token.
        QQUserLoginRet again = new QQUserLoginRet();
        again.open_id = openId;
        again.access_token = "access2-" + openId;
        assertTrue(QQUserTableModel.saveUserLoginRet(again));
        read = QQUserTableModel.readLastUserLoginRet();
        assertEquals(again.access_token, read.access_token);
        assertEquals(login.pay_token, read.pay_token);
    }
}
