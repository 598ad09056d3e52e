package ixtato.customer.com.wizard.model;

import java.util.ArrayList;

/**
 * The pages of a wizard, in order.
 */
public class PageList extends ArrayList<Page> {
}
