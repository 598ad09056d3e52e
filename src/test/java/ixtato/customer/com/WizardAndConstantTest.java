/*
 * Builds SandwichWizardModel from a JSON list of sub-categories and checks the pages it makes. A
 * radio category becomes a required single-choice page and a checkbox category an optional
 * multiple-choice page, while a text category makes no page. Choice labels read "name\n symbol
 * price": dollar prices by default, or lira prices with LL once the session's currency is
 * "Lebanese Lira". The second test checks Constant's number normalising and date and time
 * reformatting.
 */
package ixtato.customer.com;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ixtato.customer.com.wizard.model.MultipleFixedChoicePage;
import ixtato.customer.com.wizard.model.PageList;
import ixtato.customer.com.wizard.model.SingleFixedChoicePage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WizardAndConstantTest extends ServerTest {

    /**
     * Each option has two prices, sub_menu_price and sub_menu_price_lira; for Brown Bun these are
     * 25 and 37500.
     */
    private static final String DATA = "[{\"sub_category_name\":\"Bread\",\"sub_category_heading\":\"Choose your bread\","
            + "\"sub_category_type\":\"radio\",\"sub_menus\":[{\"sub_menu_id\":\"1\",\"sub_menu_name\":\"White Bun\","
            + "\"sub_menu_price\":\"0\",\"sub_menu_price_lira\":\"0\"},{\"sub_menu_id\":\"2\",\"sub_menu_name\":\"Brown Bun\","
            + "\"sub_menu_price\":\"25\",\"sub_menu_price_lira\":\"37500\"}]},"
            + "{\"sub_category_name\":\"Note\",\"sub_category_heading\":\"Write a note\",\"sub_category_type\":\"text\",\"sub_menus\":[]},"
            + "{\"sub_category_name\":\"Extras\",\"sub_category_heading\":\"Add extras\",\"sub_category_type\":\"checkbox\","
            + "\"sub_menus\":[{\"sub_menu_id\":\"3\",\"sub_menu_name\":\"Extra Cheese\",\"sub_menu_price\":\"50\","
            + "\"sub_menu_price_lira\":\"75000\"}]}]";

    @Test
    public void radioPagesAreRequiredCheckboxPagesOptionalOtherTypesSkippedInTheChosenCurrency() {
        Context context = RuntimeEnvironment.getApplication();
        PageList pages = new SandwichWizardModel(context, DATA).getPages();
        // Three categories give two pages, because the "text" category is skipped.
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof SingleFixedChoicePage);
        assertEquals("Choose your bread", pages.get(0).getTitle());
        assertTrue(pages.get(0).isRequired());
        // With no session, labels use sub_menu_price with "$".
        assertArrayEquals(new String[]{"White Bun\n $ 0", "Brown Bun\n $ 25"}, pages.get(0).getChoices());
        assertTrue(pages.get(1) instanceof MultipleFixedChoicePage);
        assertEquals("Add extras", pages.get(1).getTitle());
        assertFalse(pages.get(1).isRequired());

        new SessionManager(context).createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Lebanese Lira");
        // The model is rebuilt, since the currency is read from the session when pages are made.
        pages = new SandwichWizardModel(context, DATA).getPages();
        assertArrayEquals(new String[]{"White Bun\n LL 0", "Brown Bun\n LL 37500"}, pages.get(0).getChoices());
        // The checkbox page is index 1, not 2, because the text category left no page.
        assertArrayEquals(new String[]{"Extra Cheese\n LL 75000"}, pages.get(1).getChoices());
    }

    @Test
    public void pricesWithArabicDigitsAndGroupingParseAndServerDatesReformat() {
        // Arabic-Indic digits with Arabic grouping and decimal signs become a string that
        // Double.parseDouble reads as 1250.5.
        assertEquals(1250.5, Double.parseDouble(Constant.convertString("١٬٢٥٠٫٥")), 0);
        // Grouping commas are removed: "12,500.75" gives 12500.75.
        assertEquals(12500.75, Double.parseDouble(Constant.convertString("12,500.75")), 0);
        assertEquals("650", Constant.convertString("650"));
        // "yyyy-MM-dd HH:mm:ss" becomes "dd-MM-yyyy", so day 06 of month 05 reads "06-05-2024".
        assertEquals("06-05-2024", Constant.parseDateToddMMyyyy("2024-05-06 18:45:00"));
        assertEquals("06:45 PM", Constant.parseTime("2024-05-06 18:45:00"));
        // Times use a 12-hour clock: 18:45 gives "06:45 PM" and 00:30 gives "12:30 AM".
        assertEquals("12:30 AM", Constant.parseTime("2024-05-01 00:30:00"));
    }
}
