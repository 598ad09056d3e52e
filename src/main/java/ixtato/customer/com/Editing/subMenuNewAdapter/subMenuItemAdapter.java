/*
 * Adapter that fills a RecyclerView with SubMenuItem rows, each a checkbox carrying the option
 * name and a price label. The name is the Arabic variant unless the session language is empty or
 * "en", and the price shows the Lira amount only when the session currency is "Lebanese Lira".
 * Selection state lives in the Constant passed to the constructor, not in the rows: binding reads
 * it to tick the box, and the checkbox listener adds or removes the option's key there. That key
 * joins id, name, dollar price and Lira price with "@", and the same format must be used for
 * reading, adding and removing so that they match.
 */
package ixtato.customer.com.Editing.subMenuNewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ixtato.customer.com.Constant;
import ixtato.customer.com.R;
import ixtato.customer.com.Restaurant;
import ixtato.customer.com.SessionManager;
import ixtato.customer.com.SubMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class subMenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount returns 0 until a list is supplied.
     */
    List<SubMenuItem> data = Collections.emptyList();
    Constant getSubMenus;
    SessionManager userSession;
    Restaurant current;
    int currentPos = 0;
    Constant constant;
    private Context context;
    public final ArrayList<String> subMenuIds = new ArrayList<>();


    public subMenuItemAdapter() {
    }

    // create constructor to initialize context and data
    public subMenuItemAdapter(Context context, List<SubMenuItem> data, Constant getSubMenus) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.getSubMenus = getSubMenus;
        // The session is read on every bind, so a language or currency change shows once rows are
        // bound again.
        userSession = new SessionManager(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_submenu_item, viewGroup, false);
        return new MyHolder(view);
    }


    class MyHolder extends RecyclerView.ViewHolder {


        CheckBox txtSubMenuName;
        TextView txtSubMenuPrice;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            this.txtSubMenuName = (CheckBox) itemView.findViewById(R.id.subMenuItemName);
            this.txtSubMenuPrice = (TextView) itemView.findViewById(R.id.subMenuItemPrice);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        constant = new Constant();

        // Get current position of item in recyclerview to bind data and assign values from list
        final MyHolder myHolder = (MyHolder) viewHolder;
        final SubMenuItem current = data.get(i);
        // Set the data to the checkbox and the price text
        if (!userSession.getLanguage().equals("") && !userSession.getLanguage().equals("en")) {
            myHolder.txtSubMenuName.setText(current.getSubMenuNameArabic());
        } else {
            myHolder.txtSubMenuName.setText(current.getSubMenuName());
        }
        // The currency must match this exact string; any other value, including null-safe variants
        // such as a different spelling, falls to the dollar price.
        if (userSession.getKeyCurrency().equals("Lebanese Lira")) {
            myHolder.txtSubMenuPrice.setText("LL " + current.getSubMenuPriceLera());
        } else {
            myHolder.txtSubMenuPrice.setText("$ " + current.getSubMenuPrice());
        }


        // A recycled row is ticked only if this option is selected, unheard by the old listener;
        // the new listener then reports changes for the option it now shows.
        myHolder.txtSubMenuName.setOnCheckedChangeListener(null);
        myHolder.txtSubMenuName.setChecked(getSubMenus.getSubMenuIds().contains(current.getSubMenuId() + "@" + current.getSubMenuName() + "@" + current.getSubMenuPrice() + "@" + current.getSubMenuPriceLera()));
        myHolder.txtSubMenuName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the checkbox's own state, which already holds the new value when the
                // listener fires.
                if (myHolder.txtSubMenuName.isChecked()) {
                    getSubMenus.insertMenuIds(current.getSubMenuId() + "@" + current.getSubMenuName() + "@" + current.getSubMenuPrice() + "@" + current.getSubMenuPriceLera());


                    // Logs the whole selection list after each addition.
                    Log.e("array", getCheckedSubMenusIds().toString());
                } else {

                    getSubMenus.removeMenuIds(current.getSubMenuId() + "@" + current.getSubMenuName() + "@" + current.getSubMenuPrice() + "@" + current.getSubMenuPriceLera());

                }
            }
        });


    }

    /**
     * Delegates to the Constant, so the result reflects insertMenuIds and removeMenuIds calls
     * rather than the adapter's own subMenuIds field.
     */
    public ArrayList<String> getCheckedSubMenusIds() {
        return getSubMenus.getSubMenuIds();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Hands back the same Constant given to the constructor, letting callers read the recorded
     * selections.
     */
    public Constant getObject() {
        return getSubMenus;
    }
}
