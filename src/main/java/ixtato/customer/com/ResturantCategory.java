/*
 * Holds a restaurant category with string ids and an optional list of sub-categories of the same
 * type, so categories can nest.
 */
package ixtato.customer.com;

import java.util.List;

/**
 * A category of a restaurant; menuItems holds its sub-categories.
 */
public class ResturantCategory {
    private String categoryName;
    private String categoryId;
    private String resturantId;
    /**
     * Null until setMenuItems is called. The list is stored as given, not copied.
     */
    private List<ResturantCategory> menuItems;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getResturantId() {
        return resturantId;
    }

    public void setResturantId(String resturantId) {
        this.resturantId = resturantId;
    }

    public List<ResturantCategory> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<ResturantCategory> menuItems) {
        this.menuItems = menuItems;
    }
}
