/*
 * Runs in-app purchases and product price lookups through the Play Billing client. A purchase
 * starts at startPurchaseProcess, which builds a client with a purchase-update listener, stores
 * the order trace and key in static fields, connects, and then queryPurchases_new lists existing
 * in-app purchases. startCheckAndPurchase then either consumes leftover verified purchases and
 * reports them to the server before launching the flow, or saves the order to the "Gtv3SDK"
 * preferences and launches the flow directly; the outcome arrives in onPurchasesUpdated, which
 * verifies, consumes and notifies the server. startSearchCurrency is a separate path that
 * connects, queries prices and hands a map to Gtv3.searchCurrencyCallback. The finish and failure
 * helpers and both price-query success paths call destroy, which drops the client, so one instance
 * serves one operation, while the static error flags and order trace are shared by all instances.
 */
package ixrelio.billingmodule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.QuerySkuDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.protocol.ProductInfo;
import ixrelio.task.GPBL_ApiTaskNotifyGoogleBilling;
import ixrelio.wrapper.GPBL_GoogleWrapper;

public class BillingManager
{
    // method return value, if not initialized
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    // Debugging
    private static String ClassLogTitle = BillingManager.class.getSimpleName() + "- ";
    /**
     * Order being bought, assigned in startPurchaseProcess and read later by
     * startCheckAndPurchase, prevBillingNotifyServer and the purchase-update listener. Being
     * static, the most recent startPurchaseProcess call on any instance decides which order all of
     * these see.
     */
    private static OrderTrace orderTrace;
    // Has any error occurred during Billing
    public static boolean BillingError = false;
    /**
     * Set only when onPurchasesUpdated receives ERROR; while it is true, a later successful
     * purchase is neither consumed nor reported and ends with E1113. Reset only by the
     * constructor.
     */
    public static boolean BillingServerError = false;
    /**
     * True from construction until destroy clears the client; destroy leaves it unchanged if no
     * client was ever built.
     */
    public static boolean isBillingWorking = false;
    // Encoded Google public key, set from the order trace
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * Verified purchases from the current check: cleared at the start of startCheckAndPurchase and
     * filled only by handlePurchase, so membership here decides which leftover purchases get
     * consumed.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private final String theClassName;
    /**
     * Built by startPurchaseProcess or startSearchCurrency and set to null by destroy; the query
     * and launch methods call it directly, so one of those two starters must run first and destroy
     * must not have run yet.
     */
    private BillingClient mBillingClient;
    private Activity mainActivity;
    private PurchasesUpdatedListener updatedListener;
    private ConsumeResponseListener onConsume_finishBilling;
    private ConsumeResponseListener onConsume_beforeBilling;
    /**
     * Last leftover purchase passed to consumePuchase before billing; the before-billing consume
     * listener reports this field to the server instead of matching the token it receives.
     */
    private Purchase previousPurchase;
    private PurchasesResponseListener onQueryPurchasesResponse;
    /**
     * Result of areProductDetailsSupported after a successful connection; it chooses the
     * product-details calls (queryProductV5, initiatePurchaseFlowV5, QueryPurchasesParams) over
     * the sku-details calls.
     */
    private boolean hasProductDetails;

    /**
     * Creates no client yet; it only stores the activity and resets the shared static flags, so
     * each new manager starts a purchase with BillingError and BillingServerError cleared.
     */
    public BillingManager(Activity mainActivity)
    {
        theClassName = "BillingManager";
        GtLog.d("IxrelioSDK", ClassLogTitle + "Initiate Google Billing for Purchasing or Querying");
        this.mainActivity = mainActivity;
        BillingManager.BillingError = false;
        BillingManager.BillingServerError = false;
        BillingManager.isBillingWorking = true;
    }

    /**
     * Builds acknowledge parameters from a value of the purchase and sends them straight to the
     * client, without going through executeServiceRequest, so it needs a connected, non-null
     * client; the listener only logs success or the failing code and message and never retries.
     */
    private void acknowledgePurchase(final Purchase purchase)
    {
        final AcknowledgePurchaseParams acknowledgeParams =
                AcknowledgePurchaseParams.b().b(purchase.c()).a();
        final AcknowledgePurchaseResponseListener acknowledgeListener =
                new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                        if (billingResult.b() ==
                                BillingClient.BillingResponseCode.OK)
                        {
                            GtLog.i(
                                    "IxrelioSDK",
                                    "BillingManager - " + "acknowledgePurchase: Acknowledge purchase success");
                        }
                        else
                        {
                            GtLog.i(
                                    "IxrelioSDK",
                                    "BillingManager - "
                                            + "acknowledgePurchase: Acknowledge purchase failed,code="
                                            + billingResult.b()
                                            + ", Msg="
                                            + billingResult.a());
                        }
                    }
                };
        mBillingClient.a(acknowledgeParams, acknowledgeListener);
    }

    /**
     * Goes through executeServiceRequest, so a disconnected client is reconnected before the
     * consume call; the given listener then receives the result for this one purchase, which lets
     * callers choose between the before-billing and finish-billing handling.
     */
    private void consumePuchase(final Purchase purchase,
                                final ConsumeResponseListener mConsumeListener)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "consumePuchase");
        final ConsumeParams consumeParams =
                ConsumeParams.b().b(purchase.c()).a();
        executeServiceRequest(new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       mBillingClient.b(consumeParams, mConsumeListener);
                                   }
                               }
        );
    }

    /**
     * Runs the request on the main activity's UI thread when the client is ready; otherwise
     * startServiceConnection runs it after a successful setup, which also refreshes
     * hasProductDetails. A null client also takes the reconnect branch, so the client must have
     * been built first.
     */
    private void executeServiceRequest(Runnable request)
    {
        if (isBillingClientReady())
        {
            Gtv3.getMainActivity().runOnUiThread(request);
        }
        else
        {
            // If billing service was disconnected, reconnect and then run the request
            startServiceConnection(request);
        }
    }

    /**
     * Passes two values of the purchase to verifyValidSignature as signed data and signature; only
     * purchases that pass are added to mPurchases, and the others are logged and left out, which
     * is how startCheckAndPurchase filters what it consumes.
     */
    private void handlePurchase(Purchase purchase)
    {
        if (!verifyValidSignature(purchase.a(), purchase.d()))
        {
            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * Reads back the order JSON saved by startCheckAndPurchase and uploads it with a just-consumed
     * leftover purchase. The upload happens only if the saved "pid" equals one of the strings the
     * purchase yields; for example, saved "p1" with ["p1"] uploads, while ["p2"] only logs. Any
     * parse or build exception is printed and nothing is sent.
     */
    private void prevBillingNotifyServer(Purchase purchase)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Retry consume purchase successfully, and upload server now.");
        // The same "Gtv3SDK" file and key are written in startCheckAndPurchase.
        SharedPreferences pref = mainActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
        if (pref.contains("IxrelioAndroidIAPOrderTrace"))
        {
            try
            {
                JSONObject productobj = new JSONObject(pref.getString("IxrelioAndroidIAPOrderTrace", ""));
                // Missing keys fall back to defaults: "sid" becomes -1, "extra" becomes "0", and
                // the other strings become empty, so a partially saved record still produces an
                // upload.
                int server_id = productobj.optInt("sid", -1);
                String product_pid = productobj.optString("pid");
                String product_oid = productobj.optString("oid");
                String product_money = productobj.optString("money");
                String product_point = productobj.optString("point");
                String gt_orderid = productobj.optString("purchase");
                String product_extra = productobj.optString("extra", "0");
                // Despite its name, true here means the saved product id matches one from the
                // purchase, and only then is the upload sent.
                boolean duplicated = false;
                for (String prevPurchase : purchase.e())
                {
                    GtLog.d("IxrelioSDK", ClassLogTitle + "prevPurchase pid list: " + prevPurchase);
                    if (product_pid.equals(prevPurchase))
                    {
                        duplicated = true;
                        break;
                    }
                }
                if (!duplicated)
                {
                    GtLog.i("IxrelioSDK", ClassLogTitle + "upload canceled- ProductID between preference and current purchase is inconsistent.");
                }
                else
                {
                    // Rebuilds an order trace from the saved fields rather than using the static
                    // orderTrace, because the leftover purchase belongs to an earlier order.
                    OrderTrace upload_orderTrace = new OrderTrace(server_id, product_pid, product_oid);
                    upload_orderTrace.setProductInfo(
                            new ProductInfo(product_pid, product_money, product_point, product_extra));
                    upload_orderTrace.setGtOrderId(gt_orderid);
                    upload_orderTrace.fromGoogleBilling(purchase);
                    // The key comes from the current static orderTrace because the saved JSON
                    // holds no key field.
                    upload_orderTrace.setGoogleKey(orderTrace.getGoogleKey());
                    GPBL_ApiTaskNotifyGoogleBilling task4prevBillingNotifyServer =
                            new GPBL_ApiTaskNotifyGoogleBilling(upload_orderTrace,
                                    purchase);
                    // Runs the notify task on Gtv3.Cached_Thread_Pool with no string arguments,
                    // rather than on the calling UI thread.
                    task4prevBillingNotifyServer.executeOnExecutor(Gtv3.Cached_Thread_Pool, new String[0]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "No information about the order.");
        }
    }

    /**
     * Price lookup through the product-details API: each requested id becomes one product entry of
     * type "inapp", the list is copied into an ImmutableList, and the query runs asynchronously.
     * On OK the map is built on the UI thread and handed to the search callback; any other code
     * reports E1110 through onQueryBillingManagerFailed.
     */
    private void queryProductV5(final ArrayList<String> skuItemList)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Use V5 queryProductDetailsAsync");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String product_id : skuItemList)
        {
            productList.add(QueryProductDetailsParams.Product.a()
                    .b(product_id)
                    .c("inapp")
                    .a());
        }
        ImmutableList<QueryProductDetailsParams.Product> queryProductList = ImmutableList.copyOf(productList);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.a()
                        .b(queryProductList)
                        .a();
        mBillingClient.h(queryProductDetailsParams, new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList)
                    {
                        int resultCode = billingResult.b();
                        if (resultCode == BillingClient.BillingResponseCode.OK)
                        {
                            Gtv3.getMainActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Map<String, Map<String, String>> getSkuPriceList = new HashMap<>();
                                    for (int i = 0; i < productDetailsList.size(); i++)
                                    {
                                        Map<String, String> eachProduct = new HashMap<>();
                                        // Fallback key when an entry is null: the index as a
                                        // string with an empty map, so a null at position 2 is
                                        // stored as "2" -> {} and the result keeps one entry per
                                        // position.
                                        String theProductId = i + "";
                                        ProductDetails skuDetails = productDetailsList.get(i);
                                        if (skuDetails != null)
                                        {
                                            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "ProductDetails: " + skuDetails.toString());
                                            theProductId = skuDetails.c();
                                            eachProduct.put("productId", theProductId);
                                            eachProduct.put("type", skuDetails.d());
                                            eachProduct.put("name", skuDetails.a());
                                            eachProduct.put("title", skuDetails.e());
                                            ProductDetails.OneTimePurchaseOfferDetails skuDetails_oneTimeOfferDetails = skuDetails.b();
                                            // Price, micros and currency are only present for
                                            // products with one-time offer details; without them
                                            // the product's map holds only id, type, name and
                                            // title.
                                            if (skuDetails_oneTimeOfferDetails != null)
                                            {
                                                eachProduct.put("price", skuDetails_oneTimeOfferDetails.a());
                                                eachProduct.put("PriceAmountMicros", skuDetails_oneTimeOfferDetails.b() + "");
                                                eachProduct.put("CurrencyCode", skuDetails_oneTimeOfferDetails.c());
                                            }
                                        }
                                        getSkuPriceList.put(theProductId, eachProduct);
                                    }
                                    GtLog.i("IxrelioSDK", ClassLogTitle + "querySkuDetailsAsync success, getSkuPriceList: " + getSkuPriceList.toString());
                                    // The client is destroyed before the callback runs, so the
                                    // callback receives results from a manager that can no longer
                                    // query.
                                    BillingManager.this.destroy();
                                    GtCallback.searchCurrencyEnd searchCurrencyCallback = Gtv3.searchCurrencyCallback;
                                    if (searchCurrencyCallback != null)
                                    {
                                        searchCurrencyCallback.success(getSkuPriceList);
                                    }
                                }
                            });
                        }
                        else
                        {
                            GtLog.d("IxrelioSDK", ClassLogTitle + "querySkuDetailsAsync resultCode: " + resultCode);
                            onQueryBillingManagerFailed("E1110");
                        }
                    }
                }
        );
    }

    /**
     * Price lookup through the sku-details API, used when product details are not supported. The
     * listener builds a map keyed by product id, so an id returned twice keeps the later entry,
     * and a null list still succeeds with an empty map. Non-OK codes report E1110.
     */
    private void querySku(final ArrayList<String> skuItemList)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Use old querySkuDetailsAsync");
        final SkuDetailsResponseListener skuDetailsResponseListener =
                new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                    {
                        int resultCode = billingResult.b();
                        if (resultCode == BillingClient.BillingResponseCode.OK)
                        {
                            Gtv3.getMainActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Map<String, Map<String, String>> getSkuPriceList = new HashMap<>();
                                    if (skuDetailsList != null)
                                    {
                                        for (SkuDetails skuDetails : skuDetailsList)
                                        {
                                            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "SkuDetails: " + skuDetails.b());
                                            Map<String, String> eachProduct = new HashMap<>();
                                            eachProduct.put("productId", skuDetails.f());
                                            eachProduct.put("type", skuDetails.h());
                                            eachProduct.put("name", skuDetails.a());
                                            eachProduct.put("price", skuDetails.c());
                                            eachProduct.put("PriceAmountMicros", skuDetails.d() + "");
                                            eachProduct.put("CurrencyCode", skuDetails.e());
                                            eachProduct.put("title", skuDetails.g());
                                            getSkuPriceList.put(skuDetails.f(), eachProduct);
                                        }
                                    }
                                    GtLog.i("IxrelioSDK", ClassLogTitle + "querySkuDetailsAsync success, getSkuPriceList: " + getSkuPriceList.toString());
                                    BillingManager.this.destroy();
                                    GtCallback.searchCurrencyEnd searchCurrencyCallback = Gtv3.searchCurrencyCallback;
                                    if (searchCurrencyCallback != null)
                                    {
                                        searchCurrencyCallback.success(getSkuPriceList);
                                    }
                                }
                            });
                        }
                        else
                        {
                            GtLog.d("IxrelioSDK", ClassLogTitle + "querySkuDetailsAsync resultCode: " + resultCode);
                            onQueryBillingManagerFailed("E1110");
                        }
                    }
                };
        // The builder gets the full id list and the "inapp" type before the query is sent.
        final QuerySkuDetailsParams.Builder querySkuDetailsParams = QuerySkuDetailsParams.c();
        querySkuDetailsParams.b(skuItemList).c("inapp");
        mBillingClient.k(
                querySkuDetailsParams.a(), skuDetailsResponseListener);
    }

    /**
     * Decides what happens before launching a purchase, based on the existing purchases. A null
     * list fails with E1113. An empty list saves the order to preferences and launches the flow. A
     * non-empty list, while Gtv3.startGooglePurchase is set, consumes every verified leftover, and
     * each successful consume reports it and launches the flow; if Gtv3.startGooglePurchase is
     * false, nothing further happens.
     */
    private void startCheckAndPurchase(List<Purchase> purchases)
    {
        mPurchases.clear();
        if (purchases == null)
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "Check purchase: record is null");
            onPurchaseFailed("E1113");
        }
        else if (purchases.size() > 0)
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "Check purchase: purchases.size():" + purchases.size());
            BillingManager.BillingError = false;  //reset BillingError first
            if (Gtv3.startGooglePurchase)
            {
                GtLog.i("IxrelioSDK", ClassLogTitle + "Check purchase: Consume before starting purchase");
                //consume the purchases that were not consumed yet, then start the purchase.
                this.onConsume_beforeBilling = new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                    {
                        // This listener runs once for each leftover consumed, so with two verified
                        // leftovers the report-and-launch steps below run twice.
                        int result = billingResult.b();
                        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Check purchase: " + "Consumption finished. Purchase token: " + purchaseToken + ", result: " + result);
                        if (result == BillingClient.BillingResponseCode.OK)
                        {
                            Gtv3.getMainActivity().runOnUiThread(new Runnable()
                                                                  {
                                                                      @Override
                                                                      public void run()
                                                                      {
                                                                          // Posted to the UI thread so the server upload and
                                                                          // the purchase launch run after the consume result,
                                                                          // using whichever purchase previousPurchase holds at
                                                                          // that moment.
                                                                          prevBillingNotifyServer(previousPurchase);
                                                                          GtLog.d("IxrelioSDK", ClassLogTitle + "Consumption successful. Provisioning.");
                                                                          if (hasProductDetails)
                                                                          {
                                                                              initiatePurchaseFlowV5(
                                                                                      orderTrace.getProductId(), "inapp");
                                                                          }
                                                                          else
                                                                          {
                                                                              initiatePurchaseFlow(
                                                                                      orderTrace.getProductId(), "inapp");
                                                                          }
                                                                      }
                                                                  }
                            );
                        }
                        else
                        {
                            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Check purchase: " + "Consume failed and retry again, code=" + result + ", msg=" + billingResult.a());
                            // The static flag is read later by the purchase-update listener;
                            // finishPurchase then shows the result dialog for the failing code and
                            // destroys the client.
                            BillingManager.BillingError = true;
                            BillingManager.this.finishPurchase(result);  //consume failed, finish the purchase activity.
                        }
                    }
                };

                for (Purchase pp : purchases)
                {
                    GtLog.debugLog("IxrelioSDK", ClassLogTitle + "Not consume purchase: " + pp.a());
                    handlePurchase(pp);
                    // Purchases that failed signature checks were not added by handlePurchase, so
                    // they are skipped and never consumed.
                    if (!mPurchases.contains(pp))
                    {
                        continue;
                    }
                    // Assigned just before consuming so the listener can report this purchase,
                    // although the consume itself completes asynchronously.
                    previousPurchase = pp;
                    consumePuchase(pp, onConsume_beforeBilling);
                }
                // Checked right after the consumes are queued, so it only catches the case where
                // no leftover passed verification; consume results arrive later through the
                // listener.
                if (mPurchases.isEmpty())
                {
                    GtLog.i("IxrelioSDK", ClassLogTitle + "Check purchase: no purchase with a valid signature");
                    onPurchaseFailed("E1113");
                }
            }
        }
        else
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "start init purchase");
            // Saves the keys that prevBillingNotifyServer reads back ("sid", "pid", "oid",
            // "money", "point", "purchase", "extra") plus "uid" and "rid", so a purchase left
            // unconsumed now can be reported on a later run.
            JSONObject productobj = new JSONObject();
            try
            {
                productobj.put("sid", orderTrace.getServerId());
                productobj.put("uid", UserInfo.getUserId());
                productobj.put("rid", UserInfo.getRoleId());
                productobj.put("oid", orderTrace.getSrcOrderId());
                productobj.put("purchase", orderTrace.getGtOrderId());
                productobj.put("pid", orderTrace.getProductInfo().productId);
                productobj.put("money", orderTrace.getProductInfo().money);
                productobj.put("point", orderTrace.getProductInfo().point);
                productobj.put("extra", orderTrace.getProductInfo().old_totalPurchase);
            }
            catch (JSONException e)
            {
                // A JSONException only prints; the partly filled object is still saved and the
                // purchase still starts.
                e.printStackTrace();
            }
            // apply() writes asynchronously, and the saved record overwrites any earlier order
            // under the same key.
            mainActivity.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).edit()
                    .putString("IxrelioAndroidIAPOrderTrace", productobj.toString()).apply();

            //no unconsumed purchase: the order is stored in local preference, start the purchase
            if (hasProductDetails)
            {
                initiatePurchaseFlowV5(
                        orderTrace.getProductId(), "inapp");
            }
            else
            {
                initiatePurchaseFlow(
                        orderTrace.getProductId(), "inapp");
            }
        }
    }

    /**
     * Throws a RuntimeException when the stored key still contains the "CONSTRUCT_YOUR" marker;
     * otherwise it returns Security.verifyPurchase's answer for the key, data and signature, and
     * an IOException counts as a failed check (false).
     */
    private boolean verifyValidSignature(String signedData, String signature)
    {
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR"))
        {
            throw new RuntimeException(
                    "Please update your app's public key at: "
                            + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try
        {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData,
                    signature);
        }
        catch (IOException e)
        {
            GtLog.e("IxrelioSDK", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Passes a fixed string to the client and logs the response; every code except
     * FEATURE_NOT_SUPPORTED, including other error codes, is treated as support, which sends
     * callers down the product-details path.
     */
    public boolean areProductDetailsSupported()
    {
        BillingResult billingResult = mBillingClient.d("fff");
        int responseCode = billingResult.b();
        GtLog.w("IxrelioSDK", ClassLogTitle + "SupportedV5ProductDetails() got the response: " + responseCode + ", message: " + billingResult.a());
        return responseCode != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
    }

    /**
     * Stricter than areProductDetailsSupported: only an OK response counts as support.
     */
    public boolean areSubscriptionsSupported()
    {
        BillingResult billingResult = mBillingClient.d("subscriptions");
        int responseCode = billingResult.b();
        GtLog.w("IxrelioSDK", ClassLogTitle + "areSubscriptionsSupported() got the response: " + responseCode + ", message: " + billingResult.a());
        return (responseCode == BillingClient.BillingResponseCode.OK);
    }

    /**
     * Ends the client's connection only when the readiness call reports true, then drops the
     * client and clears isBillingWorking; a second call finds a null client and only logs, so the
     * finish paths can call it more than once.
     */
    public void destroy()
    {
        GtLog.d("IxrelioSDK", ClassLogTitle + "Destroying the manager.");
        if (mBillingClient != null)
        {
            if (mBillingClient.e())
            {
                mBillingClient.c();
            }
            mBillingClient = null;
            isBillingWorking = false;
            GtLog.d("IxrelioSDK", ClassLogTitle + "BillingClient has been clear");
        }
    }

    /**
     * Common ending for success, user cancel and billing error codes: it shows the result dialog
     * for the code on the UI thread and then destroys the client.
     */
    public void finishPurchase(final int resultCode)
    {
        Gtv3.getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GtLog.d("IxrelioSDK", ClassLogTitle + "finishPurchase, result code=" + resultCode);
                GPBL_GoogleWrapper.showResultDialog(mainActivity, resultCode);
                BillingManager.this.destroy();
            }
        });
    }

    /**
     * Purchase launch through the sku-details API: it queries the single id, takes the first
     * entry, and launches the billing flow through executeServiceRequest so a dropped connection
     * is restored first. An empty or null list or a null entry fails with E1113, while a non-OK
     * query code goes to finishPurchase with that code.
     */
    public void initiatePurchaseFlow(final String skuId, final String billingType)
    {
        GtLog.i(
                "IxrelioSDK",
                ClassLogTitle + "Use old querySkuDetailsAsync");
        final SkuDetailsResponseListener skuDetailsResponseListener =
                new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                    {
                        int resultCode = billingResult.b();
                        if (resultCode == BillingClient.BillingResponseCode.OK)
                        {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty())
                            {
                                GtLog.d("IxrelioSDK", ClassLogTitle + "skuDetailsList of Purchasing, size=" + skuDetailsList.size());
                                // Only one id was queried, so the first entry is the product to
                                // buy.
                                final SkuDetails skuDetails = skuDetailsList.get(0);
                                if (skuDetails == null)
                                {
                                    GtLog.d("IxrelioSDK", ClassLogTitle + "Start BillingFlow failed, no SkuDetails");
                                    onPurchaseFailed("E1113");
                                }
                                else
                                {
                                    // Wrapped in a Runnable so executeServiceRequest can either
                                    // post it to the UI thread or defer it until reconnection; the
                                    // user id goes into the flow parameters.
                                    Runnable purchaseFlowRequest = new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            GtLog.i("IxrelioSDK", ClassLogTitle + "Launching in-app purchase flow");
                                            BillingFlowParams purchaseParams =
                                                    BillingFlowParams.a()
                                                            .d(skuDetails)
                                                            .b(UserInfo.getUserId())  //optional
                                                            .a();
                                            GtLog.d("IxrelioSDK", ClassLogTitle + "initiatePurchaseFlow: new ver");
                                            mBillingClient.f(
                                                    mainActivity, purchaseParams);
                                        }
                                    };
                                    executeServiceRequest(purchaseFlowRequest);
                                }
                            }
                            else
                            {
                                GtLog.d("IxrelioSDK", ClassLogTitle + "Purchase query SkuDetail failed, no any skuDetailsList");
                                onPurchaseFailed("E1113");
                            }
                        }
                        else
                        {
                            GtLog.i("IxrelioSDK", ClassLogTitle + "Purchase query SkuDetail failed, resultCode: " + resultCode + ", msg: " + billingResult.a());
                            finishPurchase(resultCode);
                        }
                    }
                };
        final QuerySkuDetailsParams.Builder querySkuDetailsParams = QuerySkuDetailsParams.c();
        ArrayList<String> singleSkuItem = new ArrayList<String>();
        singleSkuItem.add(skuId);
        querySkuDetailsParams.b(singleSkuItem).c(billingType);
        mBillingClient.k(
                querySkuDetailsParams.a(), skuDetailsResponseListener);
    }

    /**
     * Same launch sequence as initiatePurchaseFlow but through the product-details API: one
     * product entry with the given id and type, the first returned details, and a launch deferred
     * through executeServiceRequest. The result list is annotated non-null, so only emptiness is
     * checked.
     */
    public void initiatePurchaseFlowV5(final String skuId, final String billingType)
    {
        GtLog.i("IxrelioSDK", ClassLogTitle + "Use V5 queryProductDetailsAsync");
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.a()
                        .b(skuId)
                        .c(billingType)
                        .a()
        );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.a()
                        .b(productList)
                        .a();
        mBillingClient.h(queryProductDetailsParams, new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList)
                    {
                        int resultCode = billingResult.b();
                        if (resultCode == BillingClient.BillingResponseCode.OK)
                        {
                            if (!productDetailsList.isEmpty())
                            {
                                GtLog.d("IxrelioSDK", ClassLogTitle + "productDetailsList of Purchasing, size=" + productDetailsList.size());
                                final ProductDetails productDetails = productDetailsList.get(0);
                                if (productDetails == null)
                                {
                                    GtLog.d("IxrelioSDK", ClassLogTitle + "Start BillingFlow failed, no SkuDetails");
                                    onPurchaseFailed("E1113");
                                }
                                else
                                {
                                    Runnable purchaseFlowRequest = new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            GtLog.i("IxrelioSDK", ClassLogTitle + "Launching in-app purchase flow");
                                            // The flow parameters take a list, here with a single
                                            // entry built from the chosen product details.
                                            ImmutableList productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.a()
                                                                    .b(productDetails)
                                                                    .a()
                                                    );
                                            // Launch the billing flow
                                            BillingFlowParams billingFlowParams = BillingFlowParams.a()
                                                    .c(productDetailsParamsList)
                                                    .b(UserInfo.getUserId())
                                                    .a();
                                            GtLog.d("IxrelioSDK", ClassLogTitle + "initiatePurchaseFlow: new ver");
                                            mBillingClient.f(
                                                    mainActivity, billingFlowParams);
                                        }
                                    };
                                    executeServiceRequest(purchaseFlowRequest);
                                }
                            }
                            else
                            {
                                GtLog.d("IxrelioSDK", ClassLogTitle + "Purchase query SkuDetail failed, no any skuDetailsList");
                                onPurchaseFailed("E1113");
                            }
                        }
                        else
                        {
                            GtLog.i("IxrelioSDK", ClassLogTitle + "Purchase query SkuDetail failed, resultCode: " + resultCode + ", msg: " + billingResult.a());
                            finishPurchase(resultCode);
                        }
                    }
                }
        );
    }

    /**
     * Returns false for a missing client and otherwise the client's own readiness answer, logging
     * either way; executeServiceRequest uses this to choose between running a request now and
     * reconnecting.
     */
    public boolean isBillingClientReady()
    {
        if (mBillingClient == null)
        {
            GtLog.i("IxrelioSDK", ClassLogTitle + "isBillingClientReady: null");
            return false;
        }
        else
        {
            boolean ready = mBillingClient.e();
            GtLog.i("IxrelioSDK", ClassLogTitle + "isBillingClientReady: " + ready);
            return ready;
        }
    }

    /**
     * Purchase failure path: on the UI thread it passes the error code, an empty second string,
     * the localized IAP_fail text and false to billingFail, then destroys the client.
     */
    public void onPurchaseFailed(final String errmsg)
    {
        Gtv3.getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GtLog.d("IxrelioSDK", errmsg + "");
                // billingFail reports the error to the game, once.
                GPBL_GoogleWrapper.billingFail(mainActivity, errmsg, "", i18n.get(mainActivity, TextId.IAP_fail), Boolean.FALSE);
                BillingManager.this.destroy();
            }
        });
    }

    /**
     * Price-query failure path: it passes the code to the search callback's error method if a
     * callback is registered, then destroys the client.
     */
    public void onQueryBillingManagerFailed(final String errmsg)
    {
        Gtv3.getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GtLog.d("IxrelioSDK", errmsg + "");
                GtCallback.searchCurrencyEnd searchCurrencyCallback = Gtv3.searchCurrencyCallback;
                if (searchCurrencyCallback != null)
                {
                    searchCurrencyCallback.error(errmsg + "");
                }
                BillingManager.this.destroy();
            }
        });
    }

    /**
     * Lists the account's existing in-app purchases through executeServiceRequest, using the
     * QueryPurchasesParams call when hasProductDetails is set and the string-type call otherwise.
     * OK passes the list to startCheckAndPurchase; any other code fails with E1113.
     */
    public void queryPurchases_new()
    {
        executeServiceRequest(new Runnable()
        {
            @Override
            public void run()
            {
                onQueryPurchasesResponse = new PurchasesResponseListener()
                {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list)
                    {
                        int resultCode = billingResult.b();
                        GtLog.d("IxrelioSDK", ClassLogTitle + "Query purchase record before purchasing: code=" + resultCode + ", msg=" + billingResult.a());
                        if (resultCode == BillingClient.BillingResponseCode.OK)
                        {
                            startCheckAndPurchase(list);
                        }
                        else
                        {
                            onPurchaseFailed("E1113");
                        }
                    }
                };
                if (hasProductDetails)
                {
                    GtLog.i("IxrelioSDK", ClassLogTitle + "Use V5 queryPurchasesAsync with QueryPurchasesParams");
                    mBillingClient.i(
                            QueryPurchasesParams.a()
                                    .b(BillingClient.ProductType.INAPP)
                                    .a(),
                            onQueryPurchasesResponse
                    );
                }
                else
                {
                    GtLog.i("IxrelioSDK", ClassLogTitle + "Use old queryPurchasesAsync with String");
                    mBillingClient.j(BillingClient.SkuType.INAPP, onQueryPurchasesResponse);
                }
            }
        });
    }

    /**
     * Entry point for buying. It builds the update listener that handles the purchase outcome,
     * builds the client with that listener, stores the order and key in static fields, and then
     * connects, with queryPurchases_new as the success step. The static fields are set before
     * connecting so every later callback sees this order.
     */
    public void startPurchaseProcess(final OrderTrace orderTrace)
    {
        GtLog.d("IxrelioSDK", ClassLogTitle + "Creating Billing client for purchase");
        updatedListener = new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchaseList)
            {
                int resultCode = billingResult.b();
                GtLog.i("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated resultCode: " + resultCode);
                // An OK result with a null list falls through to the generic error branch, which
                // sets BillingError and finishes with the OK code.
                if (resultCode == BillingClient.BillingResponseCode.OK && purchaseList != null)
                {
                    GtLog.i("IxrelioSDK", ClassLogTitle + "purchaseList size:" + purchaseList.size());
                    for (Purchase purchase : purchaseList)
                    {
                        // When Gtv3.startGooglePurchase is false, every purchase in the update
                        // fails with E1102, and nothing is verified or consumed.
                        if (Gtv3.startGooglePurchase)
                        {
                            if (purchase.b() == Purchase.PurchaseState.PURCHASED)
                            {
                                if (!verifyValidSignature(
                                        purchase.a(), purchase.d()))
                                {
                                    GtLog.i("IxrelioSDK", ClassLogTitle + "Got a purchase but signature is bad. Skipping...");
                                    onPurchaseFailed("E1113");
                                }
                                else
                                {
                                    GtLog.i("IxrelioSDK", ClassLogTitle + "Purchase success");

                                    // Finish listener: an OK consume ends through finishPurchase;
                                    // a failed one is retried exactly once with a nested listener,
                                    // and a second failure reports E1113.
                                    onConsume_finishBilling = new ConsumeResponseListener()
                                    {
                                        @Override
                                        public void onConsumeResponse(BillingResult consumebillingResult,
                                                                      String Consume_purchaseToken)
                                        {
                                            int Consume_code = consumebillingResult.b();
                                            GtLog.debugLog("IxrelioSDK", ClassLogTitle + "onConsumeResponse: result=" +
                                                    Consume_code + ", msg=" + consumebillingResult.a() + ", token=" +
                                                    Consume_purchaseToken);
                                            if (Consume_code == BillingClient.BillingResponseCode.OK)
                                            {
                                                GtLog.d("IxrelioSDK", ClassLogTitle + "onConsumeResponse: Consume successfully.");
                                                finishPurchase(Consume_code);
                                            }
                                            else
                                            {
                                                GtLog.d("IxrelioSDK", ClassLogTitle + "onConsumeResponse: Consume failed and retry again.");
                                                consumePuchase(purchase, new ConsumeResponseListener()
                                                {
                                                    @Override
                                                    public void onConsumeResponse(@NonNull BillingResult secondConsumebillingResult, @NonNull String secondConsume_purchaseToken)
                                                    {
                                                        int secondConsume_code = secondConsumebillingResult.b();
                                                        GtLog.d("IxrelioSDK", ClassLogTitle + "onConsumeResponse try again: code=" + secondConsume_code + ", msg=" + secondConsumebillingResult.a());
                                                        if (secondConsume_code == BillingClient.BillingResponseCode.OK)
                                                        {
                                                            finishPurchase(secondConsume_code);
                                                        }
                                                        else
                                                        {
                                                            GtLog.d("IxrelioSDK", ClassLogTitle + "Consume failed twice after purchasing");
                                                            onPurchaseFailed("E1113");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    };
                                    GtLog.i("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated: consume and notify after purchasing");

                                    // Routing by the static flags: with only BillingError set, the
                                    // purchase is consumed but not reported to the server; with
                                    // BillingServerError set, it is neither consumed nor reported
                                    // and fails with E1113; with neither set, it is consumed and
                                    // reported.
                                    if (BillingManager.BillingServerError || BillingManager.BillingError)
                                    {
                                        GtLog.debugLog("IxrelioSDK", ClassLogTitle + "BillingServerError=" + BillingManager.BillingServerError + ", BillingError=" + BillingManager.BillingError);
                                        if (!BillingManager.BillingServerError)
                                        {
                                            consumePuchase(purchase, onConsume_finishBilling);
                                        }
                                        else
                                        {
                                            GtLog.i("IxrelioSDK", ClassLogTitle + "No consume, purchaseList size:" + purchaseList.size());
                                            onPurchaseFailed("E1113");
                                        }
                                    }
                                    else
                                    {
                                        GtLog.i("IxrelioSDK", ClassLogTitle + "No error, consume sku and notify server");
                                        Gtv3.getMainActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Cleared before consuming, so later purchase
                                                // updates that see the flag false take the E1102
                                                // branch.
                                                Gtv3.startGooglePurchase = false;
                                                consumePuchase(purchase, onConsume_finishBilling);
                                                // The server notification runs on
                                                // Gtv3.Cached_Thread_Pool, alongside the consume
                                                // rather than after its result.
                                                new GPBL_ApiTaskNotifyGoogleBilling(
                                                        BillingManager.orderTrace, purchase
                                                ).executeOnExecutor(Gtv3.Cached_Thread_Pool, new String[0]
                                                );
                                            }
                                        });
                                    }
                                }
                            }
                            else if (purchase.b() == Purchase.PurchaseState.PENDING)
                            {
                                // A pending purchase is neither consumed nor reported here; it
                                // ends with E1102.
                                GtLog.i("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated: Purchase is pending");
                                onPurchaseFailed("E1102");
                            }
                            else
                            {
                                GtLog.i("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated: Purchase failed, state=" + purchase.b());
                                onPurchaseFailed("E1113");
                            }
                        }
                        else
                        {
                            GtLog.d("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated: ERROR! Billing Action is unique at the same time.");
                            onPurchaseFailed("E1102");
                        }
                    }
                }
                else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    // Cancel sets no error flags; finishPurchase shows the dialog for the cancel
                    // code and destroys the client.
                    GtLog.i("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated() user canceled, msg: " + resultCode);
                    finishPurchase(resultCode);
                }
                else
                {
                    GtLog.i("IxrelioSDK", ClassLogTitle + "onPurchasesUpdated() get error code: " + resultCode + ", msg: " + billingResult.a());
                    // Any other code sets BillingError, and ERROR also sets BillingServerError;
                    // both stay set until the next constructor resets them.
                    BillingError = true;
                    if (resultCode == BillingClient.BillingResponseCode.ERROR)
                    {
                        BillingServerError = true;
                    }
                    finishPurchase(resultCode);
                }
            }
        };
        // The client is built with updatedListener attached, so launches from this manager report
        // their outcome to the listener above.
        mBillingClient = BillingClient.g(mainActivity)
                .b()
                .c(this.updatedListener)
                .a();
        BillingManager.orderTrace = orderTrace;
        // Copied into the static key before any purchase can arrive, because verifyValidSignature
        // reads only this field.
        BASE_64_ENCODED_PUBLIC_KEY = orderTrace.getGoogleKey();
        GtLog.d("IxrelioSDK", "Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        startServiceConnection(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        GtLog.d("IxrelioSDK", ClassLogTitle + "Setup successful. Querying inventory.");
                                        // queryPurchases_new goes through executeServiceRequest,
                                        // which finds the client ready at this point and posts the
                                        // query to the UI thread.
                                        queryPurchases_new();
                                    }
                                }
        );
    }

    /**
     * Entry point for price lookup. It builds a client whose purchase-update listener only logs,
     * and fails with E1110 before connecting if the id list is null. After an OK setup it detects
     * product-details support and picks queryProductV5 or querySku on the UI thread; a disconnect
     * reports E1110, FEATURE_NOT_SUPPORTED or BILLING_UNAVAILABLE reports E1107, and other codes
     * report E1110.
     */
    public void startSearchCurrency(ArrayList<String> SkuItemList)
    {
        GtLog.d("IxrelioSDK", ClassLogTitle + "Creating Billing client for querying");
        mBillingClient = BillingClient.g(mainActivity).b().c(new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases)
            {
                GtLog.i("IxrelioSDK", ClassLogTitle + "SearchCurrency: onPurchasesUpdated, BillingResult=" + billingResult);
            }
        }).a();
        final ArrayList<String> querySkuItemList = SkuItemList;
        if (querySkuItemList == null)
        {
            GtLog.d("IxrelioSDK", ClassLogTitle + "BillingClient setup failed: SkuItemList is null");
            onQueryBillingManagerFailed("E1110");
        }
        else
        {
            GtLog.d("IxrelioSDK", ClassLogTitle + "BillingClient setup to query sku");
            mBillingClient.l(new BillingClientStateListener()
            {
                @Override
                public void onBillingServiceDisconnected()
                {
                    GtLog.d("IxrelioSDK", ClassLogTitle + "BillingClient setup failed: disconnected");
                    onQueryBillingManagerFailed("E1110");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {
                    int responseCode = billingResult.b();
                    GtLog.d("IxrelioSDK", ClassLogTitle + "Setup finished, Billing response code: " + responseCode + ", msg: " + billingResult.a());
                    if (responseCode == BillingClient.BillingResponseCode.OK)
                    {
                        // Set here directly because this path connects on its own instead of
                        // through startServiceConnection.
                        hasProductDetails = areProductDetailsSupported();
                        Gtv3.getMainActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (hasProductDetails)
                                {
                                    queryProductV5(querySkuItemList);
                                }
                                else
                                {
                                    querySku(querySkuItemList);
                                }
                            }
                        });
                    }
                    else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED || responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                    {
                        onQueryBillingManagerFailed("E1107");
                    }
                    else
                    {
                        onQueryBillingManagerFailed("E1110");
                    }
                }
            });
        }
    }

    /**
     * Connects the existing client; the given Runnable runs on the UI thread only after an OK
     * setup, and product-details support is detected first. A null Runnable leaves
     * hasProductDetails unchanged. A disconnect fails with E1113, FEATURE_NOT_SUPPORTED or
     * BILLING_UNAVAILABLE fails with E1107, and any other code goes to finishPurchase with that
     * code.
     */
    public void startServiceConnection(final Runnable executeOnSuccess)
    {
        mBillingClient.l(new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                GtLog.d("IxrelioSDK", ClassLogTitle + "Init failed, Billing Service Disconnected,The BillingClient is not ready");
                onPurchaseFailed("E1113");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                int responseCode = billingResult.b();
                GtLog.d("IxrelioSDK", ClassLogTitle + "Setup finished. Response code: " + responseCode + ", msg: " + billingResult.a());
                if (responseCode == BillingClient.BillingResponseCode.OK)
                {
                    if (executeOnSuccess != null)
                    {
                        hasProductDetails = areProductDetailsSupported();
                        Gtv3.getMainActivity().runOnUiThread(executeOnSuccess);
                    }
                }
                else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED || responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                {
                    onPurchaseFailed("E1107");
                }
                else
                {
                    finishPurchase(responseCode);
                }
            }
        });
    }
}
