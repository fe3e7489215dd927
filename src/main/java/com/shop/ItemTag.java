package com.shop;

// Class: com.shop.ItemTag
// Superclass: none
class ItemTag 
{
    /**
     * The label starts as an empty string, not null.
     */
    ItemTag () 
    { 
        this.label = "";
    }

    int value;

    String label;

}
