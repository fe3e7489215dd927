/*
 * Caption button built from its text that also keeps the given varargs bytes as payload.
 */
package com.shop;

import com.a.ui.CaptionButton;

// Class: com.shop.ShopError
// Super: CaptionButton
class ShopError extends CaptionButton 
{
    public ShopError (String text, byte... data) 
    {
        super(text);
        this.payload = data;
    }

    byte[] payload;

}
