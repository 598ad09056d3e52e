package ixtato.customer.com;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Server addresses and small text helpers shared by the screens.
 */
public class Constant {

    // One base address for every web service, overridable with the system property server.url.
    private static final String baseUrl = System.getProperty("server.url", "http://localhost:8080/");

    public static String webServiceUrl = baseUrl;
    public static String localWebServiceUrl = baseUrl;
    public static String mccWebServiceUrl = baseUrl;
    public static String picture_url = baseUrl + "uploads/";

    // The options checked on one item screen, each "id@name@price@priceLera".
    private final ArrayList<String> subMenuIds = new ArrayList<String>();

    public void insertMenuIds(String subMenu) {
        subMenuIds.add(subMenu);
    }

    public void removeMenuIds(String subMenu) {
        subMenuIds.remove(subMenu);
    }

    public ArrayList<String> getSubMenuIds() {
        return subMenuIds;
    }

    /**
     * Turns a price text into one Double.parseDouble reads: Eastern Arabic digits become ASCII,
     * the Arabic decimal separator becomes '.', grouping commas (',' and the Arabic one) are dropped.
     */
    public static String convertString(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') {
                result.append((char) ('0' + (c - '\u0660')));
            } else if (c == '\u066B') {
                result.append('.');
            } else if (c != ',' && c != '\u066C') {
                result.append(c);
            }
        }
        return result.toString();
    }

    /** "2019-03-05 14:30:00" gives "05-03-2019"; a text that does not parse is given back as it is. */
    public static String parseDateToddMMyyyy(String time) {
        return reformat(time, "dd-MM-yyyy");
    }

    /** "2019-03-05 14:30:00" gives "02:30 PM"; a text that does not parse is given back as it is. */
    public static String parseTime(String time) {
        return reformat(time, "hh:mm a");
    }

    private static String reformat(String time, String outputPattern) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (Exception e) {
            return time;
        }
    }
}
