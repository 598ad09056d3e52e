/*
 * Shows the cart's rows in a RecyclerView and keeps the host screen's total TextViews in step as
 * quantities change or rows are deleted. The constructor takes those totals from the activity, and
 * onBindViewHolder fills each row and attaches plus, minus and delete listeners. Each click writes
 * the change through DatabaseHandler, reads the item back, then shifts the shown totals by
 * arithmetic on their current text instead of summing all rows, so those texts act as shared
 * running state. Deleting the last item restarts at MainActivity; otherwise the row leaves the
 * list and the rows after it are rebound.
 */
package ixtato.customer.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ixtato.customer.com.Editing.cartSize;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Constant constant;
    Restaurant current;
    private LayoutInflater inflater;
    List<CartItems> data= Collections.emptyList();
    int currentPos=0;
    /**
     * Views of the host activity, shared by every row; the totals among them are parsed with
     * Double.parseDouble on each click, so they must hold plain numbers with no currency prefix.
     */
    private TextView txtTotalPrice,orderTotal,orderTotal1,orderTotalPrice,deliveryFee,txtTotalCartItem;
    private Context context;
    cartSize cart_size=new cartSize();
    SessionManager userSession;

    /**
     * Buffer reused by each click: it is cleared or replaced with the result of getCarSpeaficItem,
     * and only indices 0, 1 and 2 are read.
     */
    ArrayList<String> data1 = new ArrayList<>();

    DatabaseHandler db;

    /**
     * The context is cast to Activity to look up the totals, so it must be an Activity whose
     * layout holds these ids, or the cast throws.
     */
    public CartItemAdapter(Context context, List<CartItems> data) {
        this.context = context;
        db=new DatabaseHandler(context);
        orderTotal=(TextView)((Activity) context).findViewById(R.id.orderTotal);
        orderTotal1=(TextView)((Activity) context).findViewById(R.id.orderTotal1);
        deliveryFee=(TextView) ((Activity) context).findViewById(R.id.deliveryFee);

        orderTotalPrice=(TextView) ((Activity) context).findViewById(R.id.orderTotalPrice);
        txtTotalPrice = (TextView) ((Activity) context).findViewById(R.id.txtTotalAmount);
        txtTotalCartItem = (TextView) ((Activity) context).findViewById(R.id.TextViewID);

        inflater = LayoutInflater.from(context);
        this.data=data;
        this.userSession=new SessionManager(context);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.cart_item_row, parent, false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        constant=new Constant();
        final MyHolder holder=(MyHolder)holders;
        // This final local is what the listeners below capture, so each click acts on the item
        // bound at that time; a recycled row gets fresh listeners on its next bind.
        final CartItems current=data.get(position);
        holder.txtMenuItemName.setText(current.getCartItemName());
        holder.txtItemQuantity.setText(current.getCartItemQuantity());
        // A reused row may carry the minus button another item disabled.
        holder.txtMinus.setEnabled(true);
        holder.txtMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Vibrator vib3 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib3.vibrate(40);
                data1.clear();

                // The quantity is read from the row's text, which each click updates, so it must
                // be integer text.
                int itemQuantity = Integer.parseInt(holder.txtItemQuantity.getText().toString());
                // The row's options cost this much per unit in each total.
                double options = Double.parseDouble(current.getCartSubItemPrice()) / itemQuantity;
                // This keeps only the per-unit amount by which the lira figure exceeds the options
                // price; example: lira "100", options "40", quantity 2 gives 100/2 − 20 = 30.
                double optionsLira = Double.parseDouble(current.getCartSubItemPriceLera()) / itemQuantity - options;
                itemQuantity--;
                // At quantity 1 nothing is saved or subtracted; the button is only disabled, and
                // taking the item out is left to the delete button.
                if (itemQuantity < 1) {
                    holder.txtMinus.setEnabled(false);
                } else {
                    holder.txtItemQuantity.setText(Integer.toString(itemQuantity));
                    // The new quantity is written to the database before the item is read back,
                    // and the same value is stored on the row object.
                    db.updateQuantity(current.getCartId(), holder.txtItemQuantity.getText().toString());
                    current.setCartItemQuantity(Integer.toString(itemQuantity));
                    data1 = db.getCarSpeaficItem(current.getCartId(),current.getCartItemId());

                    // Index 0 becomes the row's new price. Index 1 and the options are moved out of
                    // txtTotalPrice and orderTotal, and index 2 out of orderTotal1, once per click.
                    // Example: a total of "500.0" with index 1 at "120" and no options becomes "380.0".
                    String subTotal = data1.get(0).toString();
                    String txttotaltext = txtTotalPrice.getText().toString();
                    String value1 = Double.toString(Double.parseDouble(txttotaltext) - Double.parseDouble(data1.get(1).toString()) - options);
                    txtTotalPrice.setText(value1);
                    orderTotalPrice.setText(value1);

                    String ordertotaltext = orderTotal.getText().toString();
                    String value2 = Double.toString(Double.parseDouble(ordertotaltext) - Double.parseDouble(data1.get(1).toString()) - options);
                    orderTotal.setText(value2);

                    String ordertotaltext1 = orderTotal1.getText().toString();
                    String value3 = Double.toString(Double.parseDouble(ordertotaltext1)- Double.parseDouble(data1.get(2).toString()) - optionsLira);
                    orderTotal1.setText(value3);

                    // The cart count shown is taken from cart_size; a quantity change does not
                    // alter how many items are in the cart.
                    txtTotalCartItem.setText(Integer.toString(cart_size.getTotalCartSize()));
                    current.setCartItemPrice(subTotal);
                    // Per-unit figures are scaled back to the new quantity; example: options 20
                    // and lira extra 30 at quantity 1 give "20.0" and "50.0".
                    current.setCartSubItemPrice(Double.toString(options * itemQuantity));
                    current.setCartSubItemPriceLera(Double.toString((options + optionsLira) * itemQuantity));
                    // Rebinding redraws the price from the setCartItemPrice above and reattaches
                    // listeners to the updated item.
                    notifyItemChanged(position);

                }

            }
        });

        holder.txtPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vib2 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(40);

                    int itemQuantity = Integer.parseInt(holder.txtItemQuantity.getText().toString());
                    double options = Double.parseDouble(current.getCartSubItemPrice()) / itemQuantity;
                    double optionsLira = Double.parseDouble(current.getCartSubItemPriceLera()) / itemQuantity - options;
                    itemQuantity++;
                    // After an increment the quantity is at least 2, so the minus button is usable
                    // again.
                    holder.txtMinus.setEnabled(true);
                    holder.txtItemQuantity.setText(Integer.toString(itemQuantity));
                    db.updateQuantity(current.getCartId(), holder.txtItemQuantity.getText().toString());
                    current.setCartItemQuantity(Integer.toString(itemQuantity));
                    data1 = db.getCarSpeaficItem(current.getCartId(),current.getCartItemId());

                    String subTotal = data1.get(0).toString();
                    Log.e("totalPrice",txtTotalPrice.getText().toString()+" "+data1.get(1).toString());
                    // Mirrors the minus path with additions; example: "380.0" plus index 1 at
                    // "120" and options of 20 gives "520.0".
                    String value1 = Double.toString(Double.parseDouble(txtTotalPrice.getText().toString()) + Double.parseDouble(data1.get(1).toString()) + options);
                    txtTotalPrice.setText(value1);
                    orderTotalPrice.setText(value1);

                    String ordertotaltext = orderTotal.getText().toString();
                    String value2 = Double.toString(Double.parseDouble(ordertotaltext) + Double.parseDouble(data1.get(1).toString()) + options);
                    orderTotal.setText(value2);

                    String ordertotaltext1 = orderTotal1.getText().toString();
                    String value3 = Double.toString(Double.parseDouble(ordertotaltext1)+ Double.parseDouble(data1.get(2).toString()) + optionsLira);
                    orderTotal1.setText(value3);

                    txtTotalCartItem.setText(Integer.toString(cart_size.getTotalCartSize()));
                    current.setCartItemPrice(subTotal);
                    // Example: quantity 2 to 3 with options "40" and lira "100" gives options
                    // "60.0" and lira (20 + 30) × 3 = "150.0".
                    current.setCartSubItemPrice(Double.toString(options * itemQuantity));
                    current.setCartSubItemPriceLera(Double.toString((options + optionsLira) * itemQuantity));
                    notifyItemChanged(position);


            }
        });
        // The row price carries a "Rs. " prefix; unlike the totals, it is never parsed back.
        holder.txtMenuItemPrice.setText("Rs. "+current.getCartItemPrice());


        holder.deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 of this lookup is the per-unit amount taken out of orderTotal1 below.
                data1 = db.getCarSpeaficItem(current.getCartId(),current.getCartItemId());
                Integer.parseInt(holder.txtItemQuantity.getText().toString());
                String txttotaltext=txtTotalPrice.getText().toString();
                // txtTotalPrice and orderTotal drop by the whole line price, options included.
                double line = Double.parseDouble(current.getCartItemPrice()) + Double.parseDouble(current.getCartSubItemPrice());
                String value1=Double.toString(Double.parseDouble(txttotaltext)-line);
                txtTotalPrice.setText(value1);
                orderTotalPrice.setText(value1);

                String ordertotaltext2=orderTotal.getText().toString();
                // orderTotal1 drops by index 2 times the quantity (example: "300.0" minus 50 × 3
                // gives 150.0), and by the options' lira less their price.
                Double subTotal = Double.parseDouble(orderTotal1.getText().toString()) - (Double.parseDouble(data1.get(2).toString())*Double.parseDouble(current.cartItemQuantity))
                        - (Double.parseDouble(current.getCartSubItemPriceLera()) - Double.parseDouble(current.getCartSubItemPrice()));
                String value2=Double.toString(Double.parseDouble(ordertotaltext2)-line);
                orderTotal.setText(value2);
                orderTotal1.setText(Double.toString(subTotal));

               // The database row is removed only after the totals are adjusted, and the count
               // below is then recounted from the database.
               db.deleteCartItem(current.getCartId(),current.getCartItemId());


                cart_size.setTotalCartSize(db.getAllCartItems().size());
                txtTotalCartItem.setText(Integer.toString(cart_size.getTotalCartSize()));
                // With the cart empty, CLEAR_TASK with NEW_TASK starts MainActivity as a fresh
                // task, so the cart screen is not left behind it.
                if (cart_size.getTotalCartSize()<1){

                        Intent intent= new Intent(context,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);



                }else{
                    data.remove(position);
                    notifyItemRemoved(position);
                    // Rows after the removed one are rebound so their listeners capture their new
                    // positions rather than the old ones.
                    notifyItemRangeChanged(position,getItemCount());
                }


            }
        });
        Log.e("Size_row","Size:"+holder.txtMenuItemName.getMeasuredHeight());
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which the delete handler shrinks.
        return data.size();
    }

    /**
     * Finds the row's views once per inflated row so each bind can reuse them.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView txtMenuItemName;
        TextView txtMenuItemPrice,txtSubItems, extraNote, txtSeperateSubItemsPrice;
        TextView txtItemQuantity;

        TextView txtMinus, txtPlus;
        SwipeRevealLayout swipeLayout;
        Button deleteAddress, editAddress;
        CardView cardView;

        public MyHolder(View itemView) {
            super(itemView);
            txtMenuItemName=(TextView)itemView.findViewById(R.id.cartItem);
            txtItemQuantity=(TextView)itemView.findViewById(R.id.quantityTxt);
            txtMenuItemPrice=(TextView)itemView.findViewById(R.id.itemPrice);
            txtPlus=(TextView)itemView.findViewById(R.id.plus);
            txtMinus=(TextView)itemView.findViewById(R.id.minus);

            swipeLayout=(SwipeRevealLayout)itemView.findViewById(R.id.swipeLayout);
            deleteAddress=(Button)itemView.findViewById(R.id.deleteAddress);
            cardView=(CardView)itemView.findViewById(R.id.cardView);



        }
    }
}
