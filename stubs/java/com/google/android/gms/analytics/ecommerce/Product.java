// Stand-in for Google Analytics' ecommerce product, whose classes no registry serves here.
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String id;
    private String name;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        return "id=" + id + " name=" + name;
    }
}
