/*
 * Holds one cart line with every value as a String: ids, name, options text, quantity, note, and
 * prices in two sets, the second ending in Lera. CartItemAdapter parses the quantity as an int and
 * the prices as doubles, so they must hold numeric text when a row is clicked. After each quantity
 * change the adapter rewrites the quantity, item price, options price and Lera options price.
 * Fields are public and also have getters and setters; the adapter reads cartItemQuantity directly
 * as well as through its getter.
 */
package ixtato.customer.com;

public class CartItems {

    public String cartItemId;
    public String cartId;
    public String cartItemName;
    public String cartSubItem;
    public String cartItemQuantity;

    public String extraNote;

    public String getCartSubItemPriceLera() {
        return cartSubItemPriceLera;
    }

    public void setCartSubItemPriceLera(String cartSubItemPriceLera) {
        this.cartSubItemPriceLera = cartSubItemPriceLera;
    }

    public String getCartSubItemSeparatePriceLera() {
        return cartSubItemSeparatePriceLera;
    }

    public void setCartSubItemSeparatePriceLera(String cartSubItemSeparatePriceLera) {
        this.cartSubItemSeparatePriceLera = cartSubItemSeparatePriceLera;
    }

    public String getCartItemPriceLera() {
        return cartItemPriceLera;
    }

    public void setCartItemPriceLera(String cartItemPriceLera) {
        this.cartItemPriceLera = cartItemPriceLera;
    }

    /**
     * Replaced with index 0 of the database lookup on each quantity change and shown with a "Rs. "
     * prefix.
     */
    public String cartItemPrice;

    public String getCartSubItemPrice() {
        return cartSubItemPrice;
    }

    public void setCartSubItemPrice(String cartSubItemPrice) {
        this.cartSubItemPrice = cartSubItemPrice;
    }

    public String getCartSubItemSeparatePrice() {
        return cartSubItemSeparatePrice;
    }

    public void setCartSubItemSeparatePrice(String cartSubItemSeparatePrice) {
        this.cartSubItemSeparatePrice = cartSubItemSeparatePrice;
    }

    /**
     * A total for the whole quantity: the adapter divides it by the quantity for a per-unit price
     * and multiplies back after changing the quantity.
     */
    public String cartSubItemPrice;
    public String cartSubItemSeparatePrice;

    public String cartItemPriceLera;
    /**
     * Also a total for the whole quantity; its per-unit share minus the options price is what
     * orderTotal1 moves by for each unit.
     */
    public String cartSubItemPriceLera;
    public String cartSubItemSeparatePriceLera;



    public String getCartId() {
        return cartId;
    }
    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
    public String getCartItemId() {
        return cartItemId;
    }
    public void setCartItemId(String cartItemId) {
        this.cartItemId = cartItemId;
    }
    public String getCartItemName() {
        return cartItemName;
    }
    public void setCartItemName(String cartItemName) {
        this.cartItemName = cartItemName;
    }
    public String getCartSubItem() {
        return cartSubItem;
    }
    public void setCartSubItem(String cartSubItem) {
        this.cartSubItem = cartSubItem;
    }
    public String getCartItemQuantity() {
        return cartItemQuantity;
    }
    public void setCartItemQuantity(String cartItemQuantity) {
        this.cartItemQuantity = cartItemQuantity;
    }
    public String getCartItemPrice() {
        return cartItemPrice;
    }

    public String getExtraNote() {
        return extraNote;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    public void setCartItemPrice(String cartItemPrice) {
        this.cartItemPrice = cartItemPrice;
    }
}
