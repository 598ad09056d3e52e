/*
 * Carries one ordered item's fields as display text for ItemDetailAdapter, which shows each value
 * unchanged except that it puts "Rs. " before itemPrice.
 */
package ixtato.customer.com;

/**
 * One item of an order's detail, with its options and their prices as text.
 */
public class CustomerOrderDetails {
    private String itemName;
    private String itemPrice;
    private String itemQuantity;
    private String extraNotes;
    /**
     * All the chosen options are held in one string and shown in a single TextView. subItemPrices
     * is likewise one string, not a list matched entry by entry.
     */
    private String itemSubItems;
    private String subItemPrices;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getExtraNotes() {
        return extraNotes;
    }

    public void setExtraNotes(String extraNotes) {
        this.extraNotes = extraNotes;
    }

    public String getItemSubItems() {
        return itemSubItems;
    }

    public void setItemSubItems(String itemSubItems) {
        this.itemSubItems = itemSubItems;
    }

    public String getSubItemPrices() {
        return subItemPrices;
    }

    public void setSubItemPrices(String subItemPrices) {
        this.subItemPrices = subItemPrices;
    }
}
