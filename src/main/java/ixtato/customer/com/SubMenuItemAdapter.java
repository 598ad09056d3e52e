/*
 * Binds a list of SubMenuItem entries to rows that show a checkbox name and a price, and keeps the
 * ticked items in a Constant object supplied by the caller. Each row takes the Arabic or English
 * name from the stored app language and the Lira or dollar price from the stored currency. Ticking
 * or unticking a row adds or removes a key of the form id@name@price@priceLera in that shared
 * list, which getCheckedSubMenusIds and getObject expose. Use the three-argument constructor; the
 * empty one leaves an empty list and no session or selection holder.
 */
package ixtato.customer.com;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubMenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    Restaurant current;
    List<SubMenuItem> data = Collections.emptyList();
    int currentPos = 0;
    private Context context;
    Constant constant;
    Constant  getSubMenus;
    SessionManager userSession;

    public final ArrayList<String> subMenuIds = new ArrayList<String>();

    public SubMenuItemAdapter() {

    }

    /**
     * getSubMenus must not be null, because every bind reads and writes selections through it, so
     * selections are kept outside the recycled rows.
     */
    public SubMenuItemAdapter(Context context, List<SubMenuItem> data, Constant getSubMenus){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.getSubMenus = getSubMenus;
        userSession = new SessionManager(context);
    }

    // Create a new RecyclerView item row.
    // Called by Layout Manager.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_submenu_item, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    // Set the data to items of RecyclerView item.
    // Called by Layout Manager.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        constant = new Constant();
        final MyHolder holder = (MyHolder) holder1;

        final SubMenuItem current = data.get(position);
        // Any stored language other than "en" shows the Arabic name, for example "ar"; an unset
        // language (empty string) shows English.
        if(!userSession.getLanguage().isEmpty() && !userSession.getLanguage().equals("en")) {
            holder.txtSubMenuName.setText(current.getSubMenuNameArabic());
        }else{
            holder.txtSubMenuName.setText(current.getSubMenuName());
        }

        // Only an exact match selects Lira; any other value, including the empty default, shows
        // dollars.
        if(userSession.getKeyCurrency().equals("Lebanese Lira")){
            holder.txtSubMenuPrice.setText("LL "  + current.getSubMenuPriceLera() );
        }else {
            holder.txtSubMenuPrice.setText("$ "  + current.getSubMenuPrice() );
        }

        // A recycled row is ticked only if this item is selected, unheard by the old listener;
        // the new listener then reports for the item it is now bound to.
        holder.txtSubMenuName.setOnCheckedChangeListener(null);
        // This lookup key must match the inserted key character for character; for example, id 7,
        // name Fries, price 2 and Lira 3000 give 7@Fries@2@3000.
        holder.txtSubMenuName.setChecked(getSubMenus.getSubMenuIds().contains(current.getSubMenuId() + "@" + current.getSubMenuName() + "@" + current.getSubMenuPrice() + "@" + current.getSubMenuPriceLera()));
        holder.txtSubMenuName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.txtSubMenuName.isChecked()){
                    getSubMenus.insertMenuIds(current.getSubMenuId() + "@" + current.getSubMenuName() + "@" + current.getSubMenuPrice() + "@" + current.getSubMenuPriceLera() );
                    Log.e("array", getCheckedSubMenusIds().toString());
                }
                else{
                    getSubMenus.removeMenuIds(current.getSubMenuId() + "@" + current.getSubMenuName() + "@" + current.getSubMenuPrice() + "@" + current.getSubMenuPriceLera() );
                }
            }
        });


    }

    public ArrayList<String> getCheckedSubMenusIds() {
        return getSubMenus.getSubMenuIds();
    }

    // return total item from List
    @Override
    public int getItemCount() {
        return data.size();
    }
    public Constant getObject(){
        return getSubMenus;
    }
    /**
     * Row views; the name itself is the CheckBox, so tapping the name toggles the selection.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView txtSubMenuPrice;
        CheckBox txtSubMenuName;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            txtSubMenuName = (CheckBox) itemView.findViewById(R.id.subMenuItemName);
            txtSubMenuPrice = (TextView) itemView.findViewById(R.id.subMenuItemPrice);
        }

    }
}
