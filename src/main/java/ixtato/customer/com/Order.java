/*
 * Holds one row of the customer's order list as plain text fields. OrdersFragment fills each field
 * from an order_list reply, and OrderAdapter reads them back for display.
 */
package ixtato.customer.com;

/**
 * An order of the customer's order list.
 */
public class Order {
    private String orderId;
    private String orderResturantName;
    private String orderStatus;
    private String orderDate;
    /**
     * Kept as the text the server sent, without numeric parsing.
     */
    private String orderTotalPrice;
    /**
     * The item count as text, read from total_items.
     */
    private String orderItems;
    /**
     * A full image URL, because OrdersFragment prefixes the picture path with
     * Constant.picture_url.
     */
    private String resturantPic;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderResturantName() {
        return orderResturantName;
    }

    public void setOrderResturantName(String orderResturantName) {
        this.orderResturantName = orderResturantName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public String getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(String orderItems) {
        this.orderItems = orderItems;
    }

    public String getResturantPic() {
        return resturantPic;
    }

    public void setResturantPic(String resturantPic) {
        this.resturantPic = resturantPic;
    }
}
