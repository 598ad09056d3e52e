/*
 * Holds one selectable option of a menu item: its id, its name in two languages and two prices,
 * all as strings with no parsing or checks.
 */
package ixtato.customer.com;

/**
 * An option of a menu item.
 */
public class SubMenuItem {
    private String subMenuId;
    private String subMenuName;
    /**
     * The Arabic form of the name, kept alongside subMenuName.
     */
    private String subMenuNameArabic;
    private String subMenuPrice;
    /**
     * A second price, kept next to subMenuPrice.
     */
    private String subMenuPriceLera;

    public String getSubMenuId() {
        return subMenuId;
    }

    public void setSubMenuId(String subMenuId) {
        this.subMenuId = subMenuId;
    }

    public String getSubMenuName() {
        return subMenuName;
    }

    public void setSubMenuName(String subMenuName) {
        this.subMenuName = subMenuName;
    }

    public String getSubMenuNameArabic() {
        return subMenuNameArabic;
    }

    public void setSubMenuNameArabic(String subMenuNameArabic) {
        this.subMenuNameArabic = subMenuNameArabic;
    }

    public String getSubMenuPrice() {
        return subMenuPrice;
    }

    public void setSubMenuPrice(String subMenuPrice) {
        this.subMenuPrice = subMenuPrice;
    }

    public String getSubMenuPriceLera() {
        return subMenuPriceLera;
    }

    public void setSubMenuPriceLera(String subMenuPriceLera) {
        this.subMenuPriceLera = subMenuPriceLera;
    }
}
