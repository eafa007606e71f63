/*
 * Drives MainActivity.googlePurchase against the stub billing store, once with the buyer
 * cancelling and once with the buyer paying. Each case checks what reaches the game through
 * ExpansionTest.unityMessages and whether bbvector is left empty.
 */
package com.brivavan.nekostory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PaidStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void unpaid() {
        // buyerPays is static in the stub store, so it is reset after each test to leave the
        // unpaid default for the next one.
        PaidStore.setBuyerPays(false);
    }

    @Test
    public void unpaidPurchaseReachesNothingToTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.googlePurchase("gem_pack_1", "trade-42");
        assertTrue(ExpansionTest.unityMessages().isEmpty());
        assertTrue(activity.bbvector.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedAndConsumed() throws Exception {
        PaidStore.setBuyerPays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.googlePurchase("gem_pack_1", "trade-42");

        List<String> messages = ExpansionTest.unityMessages();
        assertEquals(2, messages.size());
        String prefix = "FairyDrive.revice_GooglePlayPayBack: ";
        assertTrue(messages.get(0).startsWith(prefix));
        // A limit of -1 keeps trailing empty fields, so the indexes stay fixed even when the last
        // fields are empty; the test expects the purchase JSON at 4 and its token at 5.
        String[] fields = messages.get(0).substring(prefix.length()).split("@!", -1);
        JSONObject json = new JSONObject(fields[4]);
        assertEquals("trade-42", fields[0]);
        assertEquals("gem_pack_1", json.getString("productId"));
        assertEquals(json.getString("orderId"), fields[1]);
        assertEquals(json.getString("purchaseToken"), fields[5]);
        assertEquals("FairyDrive.revice_GooglePlayPayBack2: trade-42", messages.get(1));
        assertTrue(activity.bbvector.isEmpty());
    }
}
