package lorbenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.product.activity.WantInvestActivity;

/**
 * Where the product lists go: a product's detail page, and from there the page to invest in it.
 */
public class YXGT {

    /**
     * @param productId the product (extra "product_id")
     * @param type      the product's kind (extra "id"): "5" and "6" are loans with borrower pages
     */
    public static void gotoProductDetail(Context context, String productId, String type) {
        Intent intent = new Intent(context, ProductDetailNewActivity.class);
        intent.putExtra("product_id", productId);
        // Here "id" carries the product type, while gotoBuyProduct puts the product id under the
        // same key. The two pages read it differently.
        intent.putExtra("id", type);
        context.startActivity(intent);
    }

    /**
     * The invest page loads the product (periods included) again from its id.
     */
    public static void gotoBuyProduct(Activity activity, String productId, String periods) {
        // The invest page receives only the id.
        Intent intent = new Intent(activity, WantInvestActivity.class);
        intent.putExtra("id", productId);
        activity.startActivity(intent);
    }
}
