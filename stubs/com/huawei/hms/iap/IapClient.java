// Stands in for Huawei HMS's IapClient (in-app purchases), a plain billing stand-in over IapStore: the
// environment is ready, products are those the store was given, nothing is owned and no purchase is paid: the
// pay page (HMS's, opened for a result through the purchase intent's status) answers nothing unless a test's own
// call to IapStore.userPays plays a user who pays, so a purchase ends cancelled (60000) by default.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

public class IapClient {
    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // The environment check always succeeds here, whereas HMS can fail it, for example when no
        // HUAWEI ID is signed in on the device.
        return done(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        // Product details come only from what IapStore was configured with on this device, not
        // from the HMS IAP server.
        return done(new ProductInfoResult(IapStore.products(context, req.getProductIds(), req.getPriceType())));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!IapStore.hasProduct(context, req.getProductId(), req.getPriceType())) {
            return failed(new Status(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "product not found: " + req.getProductId()));
        }
        Intent payPage = new Intent(IapStore.ACTION_PAY).setPackage("com.huawei.hwid")
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return done(new PurchaseIntentResult(new Status(0, "success", payPage)));
    }

    /** Reads the pay page's answer; no answer (the user left the page) is a cancel. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !data.hasExtra("returnCode")) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null, "user cancel");
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"),
                data.getStringExtra("errMsg"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!IapStore.consume(context, req.getPurchaseToken())) {
            return failed(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned"));
        }
        return done(new ConsumeOwnedPurchaseResult(0, "success"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Only the price type is read from the request, so every owned purchase of that kind comes
        // back in one result, unlike HMS, which pages them with a continuation token.
        List<String[]> owned = IapStore.owned(context, req.getPriceType());
        OwnedPurchasesResult result = new OwnedPurchasesResult();
        for (String[] purchase : owned) {
            result.getInAppPurchaseDataList().add(purchase[0]);
            result.getInAppSignature().add(purchase[1]);
        }
        return done(result);
    }

    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        Intent page = new Intent(IapStore.ACTION_MANAGE).setPackage("com.huawei.hwid")
                .putExtra("type", req.getType())
                .putExtra("subscribeProductId", req.getSubscribeProductId());
        return done(new StartIapActivityResult(page));
    }

    private static <T> Task<T> done(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    private static <T> Task<T> failed(Status status) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new IapApiException(status));
        return source.getTask();
    }
}
