/*
 * Holds one NavigationView in a public static field shared app-wide.
 */
package ixtato.customer.com;

import android.support.design.widget.NavigationView;

public class constants {
    public static NavigationView navigationView;

}
