/*
 * Runs one in-app purchase of a single item id: the constructor builds a BillingClient that
 * reports purchases back to this object, start() connects, and on success beginpay queries the
 * item's details and launchBillingFlow opens the purchase screen. onPurchasesUpdated sends each
 * purchase to the Unity object "FairyDrive" and then consumes it through handlePurchase, which
 * reports a finished consumption with a second message. The instance's presence in
 * mainActivity.bbvector marks the attempt as live. It is removed on setup failure, disconnect, a
 * failed detail query, or once purchase results arrive, and later purchase results are then
 * ignored.
 */
package com.brivavan.nekostory;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class BillingBean implements PurchasesUpdatedListener{
	MainActivity mainActivity; 
	String outTradeNo;
	String itemid;
	/**
	 * Holds this instance so the anonymous listeners below can remove it from
	 * mainActivity.bbvector, since inside them "this" is the listener.
	 */
	BillingBean self;
	
	public BillingBean(MainActivity mainActivity,String anyOutTradeNo,String item_id_in){
		this.mainActivity = mainActivity;
		outTradeNo = anyOutTradeNo;
		itemid = item_id_in;
		self = this;
		// Passing this as listener routes every purchase result for this client to
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(mainActivity).setListener(this).enablePendingPurchases().build();
		System.out.println("AnySdkPayment==0");
	}
	
	/**
	 * Must be called after construction; connecting is asynchronous, so beginpay runs only from
	 * the setup callback.
	 */
	public void start(){
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					System.out.println("AnySdkPayment==1");
					beginpay(itemid);
				} else {
					System.out.println("AnySdkPayment==1===" + billingResult.getResponseCode() + " "
							+ mainActivity.bbvector.size());
					// On a failed setup the attempt is dropped, so nothing further runs for it.
					mainActivity.bbvector.remove(self);
					System.out.println("AnySdkPayment==1==-=" + billingResult.getResponseCode() + " "
							+ mainActivity.bbvector.size());
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				System.out.println("AnySdkPayment==188");
				// A disconnect also drops the attempt; there is no reconnect.
				mainActivity.bbvector.remove(self);
			}
		});
	}
	
	private BillingClient billingClient;
	private void beginpay(String item){
		List<String> skuList = new ArrayList<> ();
		skuList.add(item);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		// The query asks for exactly one SKU, as an in-app product.
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
			new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult,
					List<SkuDetails> skuDetailsList) {
				// Process the result.
				System.out.println("AnySdkPayment==2===" + billingResult.getResponseCode() );
				if(skuDetailsList!=null)
					System.out.println("AnySdkPayment==23===" + skuDetailsList.size()+" "+outTradeNo);
				
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
					System.out.println("AnySdkPayment==223===" + skuDetailsList.size());
					for (SkuDetails skuDetails :skuDetailsList) {
						String sku = skuDetails.getSku();
						String price = skuDetails.getPrice();
						System.out.println("AnySdkPayment==224==" + sku +"  "+ price);
						// Only a SKU equal to the requested id launches the flow; if none match,
						// no flow starts and the instance stays in bbvector.
						if (item.equals(sku)) {
							launchBillingFlow(skuDetails);
						}
					}
				} else {
					// Reached on a non-OK response or a null list.
					mainActivity.bbvector.remove(self);
				}
			}
		});
	}
	
	
	private void launchBillingFlow(SkuDetails skuDetails){
		System.out.println("AnySdkPayment==3====" + skuDetails.getSku() +","+skuDetails.getPrice());
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
		// This result only says whether the screen opened; the purchase outcome arrives later in
		// onPurchasesUpdated.
		BillingResult billingResult = billingClient.launchBillingFlow(mainActivity, flowParams);
		System.out.println("AnySdkPayment==3==" +  billingResult.getResponseCode());
	}


	//完成购买完成的回调函数
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Results arriving after this attempt left bbvector are ignored.
		if(!mainActivity.bbvector.contains(self))return;
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			System.out.println("AnySdkPayment==purchases.lenght===" + purchases.size()+" "+outTradeNo);
			for (Purchase purchase : purchases) {
				// Fields are joined by "@!", e.g. outTradeNo T1 and order O1 give
				// "T1@!O1@!sig@!payload@!json@!token", six fields in this order.
				UnityPlayer.UnitySendMessage("FairyDrive","revice_GooglePlayPayBack",outTradeNo +"@!"+purchase.getOrderId() +"@!"+ purchase.getSignature() +"@!"+ purchase.getDeveloperPayload() +"@!"+ purchase.getOriginalJson() +"@!"+ purchase.getPurchaseToken());
				
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
			System.out.println("AnySdkPayment==purchases.lenght==333= "+outTradeNo);
		} else {
			System.out.println("AnySdkPayment==purchases.lenght==444= "+outTradeNo);
		}
		// Every branch, including cancel and error, ends the attempt here; consume callbacks still
		// run because they do not check bbvector.
		mainActivity.bbvector.remove(self);
	}

	
	
	private void handlePurchase(final Purchase purchase) {
		// Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

			@Override
			public void onConsumeResponse(BillingResult billingResult, String outToken) {
			    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					System.out.println("AnySdkPayment==100==" + purchase.getOrderId());
					// Only outTradeNo is sent, marking consumption done for this attempt.
					UnityPlayer.UnitySendMessage("FairyDrive","revice_GooglePlayPayBack2",outTradeNo );
				}else{
					System.out.println("AnySdkPayment==7777777==");
					// On a failed consume, cached in-app purchases are fetched and each is
					// consumed again, all reporting under this instance's outTradeNo.
					Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
					if(purchasesResult!=null && purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						List<Purchase> purchaseList = purchasesResult.getPurchasesList();
						System.out.println("AnySdkPayment==purchaseList.lenght===" + purchaseList.size());
						if (purchaseList != null) {
							for (Purchase purchase : purchaseList) {
								handlePurchase(purchase);
							}
						}
					}
				}
			}
		});
	}
}
