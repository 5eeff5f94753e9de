// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final String type;
    private final List<String> skusList;

    private SkuDetailsParams(String type, List<String> skusList) {
        this.type = type;
        this.skusList = skusList;
    }

    /**
     * Both getters are package-private in this stub, whereas the library exposes public
     * getSkuType() and getSkusList(), so only same-package stub code can read them.
     */
    String getType() {
        return type;
    }

    List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String type;
        private List<String> skusList;

        private Builder() {}

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            if (type == null) throw new IllegalArgumentException("SKU type must be set");
            if (skusList == null) throw new IllegalArgumentException("SKU list must be set");
            return new SkuDetailsParams(type, skusList);
        }
    }
}
