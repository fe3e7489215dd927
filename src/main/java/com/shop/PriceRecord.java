package com.shop;

// Class: com.shop.PriceRecord
// Superclass: none
class PriceRecord 
{
    /**
     * One entry of ShopGoods.prices: a price kind and its amount.
     */
    PriceRecord () 
    {
    }

    byte kind;

    long amount;

}
