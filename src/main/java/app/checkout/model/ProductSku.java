/*
 * Describes one stock-keeping unit: identity, name, picture, attributes, quantity and description.
 */
package app.checkout.model;

import java.io.Serializable;

public final class ProductSku implements Serializable {
    public String skuId;
    public String skuName;
    public String skuPicUrl;
    public String skuAttr;
    public int quantity;
    public String skuDesc;
}
