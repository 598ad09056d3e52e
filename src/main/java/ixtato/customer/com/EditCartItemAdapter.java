/*
 * Shows the cart rows on the edit screen and writes each change straight to the local database. A
 * row shows an item's name, quantity, price and sub items. Its delete control removes the item
 * with its sub items, and typing in the quantity field saves the value at once. The list passed in
 * is held by reference and shrinks on delete, so the caller sees the removal too. Each row's
 * quantity watcher is kept in its holder so a recycled row can drop it before binding another
 * item.
 */
package ixtato.customer.com;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class EditCartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Restaurant current;
    Constant constant;
    List<CartItems> data = Collections.emptyList();
    private Context context;
    int currentPos = 0;

    public EditCartItemAdapter(Context context, List<CartItems> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.list_edit_cart, parent, false);

        MyHolder holder1 = new MyHolder(view);

        return holder1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        constant = new Constant();
        final MyHolder myHolder = (MyHolder) viewHolder;
        final CartItems current = data.get(i);

        myHolder.txtMenuItemName.setText(current.getCartItemName());
        // A reused row drops its previous item's watcher before the text is set, and is shown
        // again: a deleted item has left the list.
        myHolder.txtItemQuantity.removeTextChangedListener(myHolder.quantityWatcher);
        myHolder.cartLayout.setVisibility(View.VISIBLE);
        // No watcher is attached while this text is set, so binding a row does not write its
        // quantity back to the database.
        myHolder.txtItemQuantity.setText(current.getCartItemQuantity());
        myHolder.txtMenuItemPrice.setText("Rs. "+current.getCartItemPrice());
        myHolder.txtSubItems.setText(current.getCartSubItem());


        //Setting up Delete Functionality for Cart Items
        myHolder.deleteITem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The delete acts only when the delete view shows some text.
                if (!myHolder.deleteITem.getText().toString().equals("")) {

                    DatabaseHandler db = new DatabaseHandler(context);
                    // The one-argument overload removes the item row together with every sub item
                    // row linked to its id.
                    db.deleteCartItem(current.getCartId());


                    // The row is hidden and the item leaves the list, so no row shows it again.
                    myHolder.cartLayout.setVisibility(View.GONE);
                    data.remove(current);
                    // The full refresh rebinds every row so positions match the shortened list.
                    notifyDataSetChanged();
                }
            }
        });


        //Saving the edited Item Quantity
        myHolder.txtItemQuantity.addTextChangedListener(myHolder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                DatabaseHandler db = new DatabaseHandler(context);
                Log.e("das","dd");
                // Empty text is skipped, so clearing the field to type a new number stores
                // nothing. Every other change is saved as typed: typing 12 writes 1 and then 12.
                if (!myHolder.txtItemQuantity.getText().toString().equals("")){
                    db.updateQuantity(current.getCartId(),myHolder.txtItemQuantity.getText().toString());
                }
            }
        });


    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView txtMenuItemName;
        EditText txtItemQuantity;
        TextView txtMenuItemPrice;
        TextView txtSubItems;
        TextView deleteITem;
        LinearLayout cartLayout;
        TextWatcher quantityWatcher;

        public MyHolder(View itemView) {
            super(itemView);

            txtMenuItemName = (TextView) itemView.findViewById(R.id.itemName);
            txtItemQuantity = (EditText) itemView.findViewById(R.id.quantity);
            txtMenuItemPrice = (TextView) itemView.findViewById(R.id.itemPrice);
            txtSubItems = (TextView) itemView.findViewById(R.id.subItems);
            deleteITem = (TextView) itemView.findViewById(R.id.deleteItem);
            cartLayout = (LinearLayout) itemView.findViewById(R.id.cartLayout);



        }

    }
}
