/*
 * Binds each CustomerOrderDetails in the given list to a list_order_item_detail row, one row per
 * item in list order. MyHolder looks up the six TextViews once when a row is created, and
 * onBindViewHolder only sets their texts. Rows reused while scrolling are therefore filled with
 * new values without searching the view again.
 */
package ixtato.customer.com;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Lists the items of one order: name, quantity, price, the chosen options with their prices,
 * and the note.
 */
public class ItemDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the list it is given. The adapter holds that same list,
     * so later changes to it show only after the adapter is told to refresh.
     */
    List<CustomerOrderDetails> data = Collections.emptyList();

    public ItemDetailAdapter(Context context, List<CustomerOrderDetails> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_order_item_detail, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        CustomerOrderDetails current = data.get(position);
        myHolder.itemName.setText(current.getItemName());
        myHolder.itemQuantity.setText(current.getItemQuantity());
        // Only the item price gets the "Rs. " prefix, so a price of "250" shows as "Rs. 250".
        // Quantity, options, option prices and the note are set exactly as stored.
        myHolder.itemPrice.setText("Rs. " + current.getItemPrice());
        myHolder.itemSubItems.setText(current.getItemSubItems());
        myHolder.subItemPrices.setText(current.getSubItemPrices());
        myHolder.extraNotes.setText(current.getExtraNotes());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView itemQuantity;
        TextView itemPrice;
        TextView itemSubItems;
        TextView subItemPrices;
        TextView extraNotes;

        public MyHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            itemQuantity = (TextView) itemView.findViewById(R.id.itemQuantity);
            itemPrice = (TextView) itemView.findViewById(R.id.itemPrice);
            itemSubItems = (TextView) itemView.findViewById(R.id.itemSubItems);
            subItemPrices = (TextView) itemView.findViewById(R.id.subItemPrices);
            extraNotes = (TextView) itemView.findViewById(R.id.extraNotes);
        }
    }
}
