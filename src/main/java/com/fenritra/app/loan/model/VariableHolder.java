/*
 * Holds one process-wide product id in an eagerly created singleton; the id is an empty string
 * until setProductId is called.
 */
package com.fenritra.app.loan.model;

public class VariableHolder {
    private static VariableHolder INSTANCE = new VariableHolder();

    private VariableHolder() {}
    private String productId = "";

    public static VariableHolder getInstance() {
        return INSTANCE;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
