/*
 * Turns a list of Order records into order cards in a RecyclerView: onCreateViewHolder inflates
 * list_order_view, MyHolder looks up the child views once, and onBindViewHolder fills them from
 * the Order at the given position. The numeric status string decides three things: the label from
 * getStatusName, a green text colour for status 7 only, and a six-step progress bar built only for
 * statuses 1 to 8. Each bind also sets two click handlers, which open OrderDetailActivity or
 * OrderStatus for that card's order id. The list given to the constructor is kept as passed, and
 * its size is what getItemCount reports.
 */
package ixtato.customer.com;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ixtato.customer.com.stepper.HorizontalStepView;
import ixtato.customer.com.stepper.bean.StepBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Starts as an empty list but the constructor replaces it; getItemCount and onBindViewHolder
     * both read from this list.
     */
    List<Order> data = Collections.emptyList();
    int currentPos = 0;
    private Context context;
    /**
     * Recreated on every bind and used only to format the order date and time.
     */
    Constant constant;
    Restaurant current;


    /**
     * Stores the caller's list reference, so changes to that list appear only after the adapter is
     * notified; the context is kept for colours, drawables, Glide and starting activities.
     */
    public OrderAdapter(Context context, List<Order> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate please
        View view = inflater.inflate(R.layout.list_order_view, parent, false);
        // MyHolder does all findViewById lookups once here, so later binds only set values on
        // cached views.
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A fresh Constant is built for each row, only to use its date and time formatters.
        constant = new Constant();
        //Get current data along position
        MyHolder myHolder = (MyHolder) holder;
        // This local hides the Restaurant field of the same name; the click listeners below
        // capture this Order, so each card opens the order it was last bound with.
        Order current = data.get(position);
        myHolder.textResturantName.setText(current.getOrderResturantName());
        // Status label, a blank line, then the formatted date, all in one text view.
        myHolder.txtorderDate.setText("Order Status: " + getStatusName(current.getOrderStatus()) + "\n\n" + constant.parseDateToddMMyyyy(current.getOrderDate()));

        myHolder.orderId.setText(current.getOrderId());
        myHolder.orderAmount.setText("Rs." + current.getOrderTotalPrice());
        myHolder.orderItems.setText(current.getOrderItems());

        // The same order date string goes through two formatters, one for the day and one for the
        // clock time.
        myHolder.orderAddressPlusDate.setText("Placed on: " + constant.parseDateToddMMyyyy(current.getOrderDate()) + " at " + constant.parseTime(current.getOrderDate()));
        myHolder.orderStatus.setText(getStatusName(current.getOrderStatus()));
        // Integer.parseInt throws NumberFormatException for a non-numeric status, and nothing here
        // catches it. Every status other than 7 restores the colour saved in MyHolder; without
        // that reset a recycled row could keep the green of an earlier delivered order.
        if (Integer.parseInt(current.getOrderStatus()) == 7) {
            myHolder.orderStatus.setTextColor(context.getResources().getColor(R.color.review_green));
        } else {
            myHolder.orderStatus.setTextColor(myHolder.statusColor);
        }
        // Statuses outside 1 to 8 get an empty step list, so a recycled row does not keep the
        // previous order's steps. Status 8 passes this check but has no case of its own and ends
        // in the default branch.
        if (Integer.parseInt(current.getOrderStatus()) > 0 && Integer.parseInt(current.getOrderStatus()) <= 8) {

            StepBean stepBean0, stepBean1, stepBean2, stepBean3, stepBean4, stepBean5;
            List<StepBean> stepBeanList = new ArrayList<>();


            int orderStatus = Integer.parseInt(current.getOrderStatus());
            // The second argument of each step follows one pattern: 1 for steps already passed, 0
            // for the current step, -1 for steps not yet reached. The current step sits at the
            // index equal to the status: status 3 gives 1 for Placed, Accept and Prep, 0 for Ready
            // at index 3, and -1 for the last two. Status 6 builds the same steps as 5, and status
            // 7 marks all six as 1.
            switch (orderStatus) {
                case 1:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 0);
                    stepBean2 = new StepBean("Prep", -1);
                    stepBean3 = new StepBean("Ready ", -1);
                    stepBean4 = new StepBean(" Carry Out  ", -1);
                    stepBean5 = new StepBean(" Delivered", -1);

                     break;

                case 2:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 1);
                    stepBean2 = new StepBean("Prep", 0);
                    stepBean3 = new StepBean("Ready ", -1);
                    stepBean4 = new StepBean(" Carry Out  ", -1);
                    stepBean5 = new StepBean(" Delivered ", -1);

                     break;

                case 3:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 1);
                    stepBean2 = new StepBean("Prep", 1);
                    stepBean3 = new StepBean("Ready ", 0);
                    stepBean4 = new StepBean(" Carry Out  ", -1);
                    stepBean5 = new StepBean(" Delivered", -1);

                    break;
                case 4:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 1);
                    stepBean2 = new StepBean("Prep ", 1);
                    stepBean3 = new StepBean("Ready ", 1);
                    stepBean4 = new StepBean(" Carry Out  ", 0);
                    stepBean5 = new StepBean(" Delivered ", -1);

                    break;

                case 5:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 1);
                    stepBean2 = new StepBean("Prep", 1);
                    stepBean3 = new StepBean("Ready ", 1);
                    stepBean4 = new StepBean(" Carry Out  ", 1);
                    stepBean5 = new StepBean(" Delivered", 0);
                    break;
                case 6:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 1);
                    stepBean2 = new StepBean("Prep", 1);
                    stepBean3 = new StepBean("Ready ", 1);
                    stepBean4 = new StepBean(" Carry Out  ", 1);
                    stepBean5 = new StepBean(" Delivered", 0);
                    break;
                case 7:
                    stepBean0 = new StepBean("Placed", 1);
                    stepBean1 = new StepBean("Accept", 1);
                    stepBean2 = new StepBean("Prep", 1);
                    stepBean3 = new StepBean("Ready ", 1);
                    stepBean4 = new StepBean(" Carry Out  ", 1);
                    stepBean5 = new StepBean(" Delivered", 1);
                    break;
                // Inside the range check only status 8 reaches this branch, and it marks every
                // step as -1.
                default:
                    stepBean0 = new StepBean("Placed", -1);
                    stepBean1 = new StepBean("Accept", -1);
                    stepBean2 = new StepBean("Prep", -1);
                    stepBean3 = new StepBean("Ready ", -1);
                    stepBean4 = new StepBean(" Carry Out  ", -1);
                    stepBean5 = new StepBean(" Delivered", -1);
                    break;
            }

            // The order of these adds is the left-to-right order of steps in the bar.
            stepBeanList.add(stepBean0);
            stepBeanList.add(stepBean1);
            stepBeanList.add(stepBean2);
            stepBeanList.add(stepBean3);
            stepBeanList.add(stepBean4);
            stepBeanList.add(stepBean5);
            // Each setter returns the step view, so the calls chain. Text size, colours and icons
            // are reapplied on every bind along with the new steps.
            myHolder.stepperView.setStepViewTexts(stepBeanList)

                    .setTextSize(10)

                    .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))//设置StepsViewIndicator完成线的颜色

                    .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(context, R.color.unselect_color))
                    .setStepViewComplectedTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))

                    .setStepViewUnComplectedTextColor(ContextCompat.getColor(context, R.color.unselect_color))

                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(context, R.drawable.ic_selected))//设置StepsViewIndicatorCompleteIcon
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(context, R.drawable.ic_deafult))//设置StepsViewIndicatorDefaultIcon

                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(context, R.drawable.color_attention));

        } else {
            myHolder.stepperView.setStepViewTexts(new ArrayList<StepBean>());
        }


        // Sends nav as stay; OrderDetailActivity returns to MainActivity only when nav is
        // gotohome, so back from a detail opened here just closes the detail screen.
        myHolder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderDetailActivity = new Intent(context, OrderDetailActivity.class);
                orderDetailActivity.putExtra("orderId", current.getOrderId());
                orderDetailActivity.putExtra("nav", "stay");
                context.startActivity(orderDetailActivity);
            }
        });

        // Glide shows the camera drawable while the restaurant picture loads and the gallery
        // drawable if loading fails.
        Glide.with(context).load(current.getResturantPic()).placeholder(R.drawable.ic_menu_camera).error(R.drawable.ic_menu_gallery).into(myHolder.imgResturant);
        // A tap on the whole card opens OrderStatus with the order id and the raw status string.
        myHolder.orderCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderStatus = new Intent(context, OrderStatus.class);
                orderStatus.putExtra("orderId", current.getOrderId());
                orderStatus.putExtra("orderStatus", current.getOrderStatus());
                context.startActivity(orderStatus);
            }
        });
    }

    /**
     * Matches the status id string exactly: 1 to 7 each have a label, 5 and 6 both read Out for
     * delivery, and any other value, 8 included, becomes Order Cancelled. Calling equals on the id
     * means a null id throws NullPointerException.
     */
    public String getStatusName(String order_status_id) {
        String result = " ";
        if (order_status_id.equals("1")) {
            result = "Order Placed";
        } else if (order_status_id.equals("2")) {
            result = "Order Accepted";
        } else if (order_status_id.equals("3")) {
            result = "Preparing Order";
        } else if (order_status_id.equals("4")) {
            result = "Order Ready";
        } else if (order_status_id.equals("5")) {
            result = "Out for delivery";
        } else if (order_status_id.equals("6")) {
            result = "Out for delivery";
        } else if (order_status_id.equals("7")) {
            result = "Order Delivered";
        } else {
            result = "Order Cancelled";
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so binds reuse them.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView textResturantName;
        TextView txtorderDate;
        TextView orderId;
        TextView orderAmount;
        TextView orderItems;
        TextView orderAddressPlusDate;
        TextView orderStatus;
        ColorStateList statusColor;
        Button viewDetail;
        HorizontalStepView stepperView;
        ImageView imgResturant;
        CardView orderCardView;


        public MyHolder(View itemView) {
            super(itemView);
            orderCardView = (CardView) itemView.findViewById(R.id.orderCardView);
            textResturantName = (TextView) itemView.findViewById(R.id.txtRestName);
            txtorderDate = (TextView) itemView.findViewById(R.id.txtorderDate);
            imgResturant = (ImageView) itemView.findViewById(R.id.imgResturant);
            orderId = (TextView) itemView.findViewById(R.id.orderId);
            orderAmount = (TextView) itemView.findViewById(R.id.orderAmount);
            orderAddressPlusDate = (TextView) itemView.findViewById(R.id.addressPlusDate);
            orderItems = (TextView) itemView.findViewById(R.id.totalItems);
            orderStatus = (TextView) itemView.findViewById(R.id.orderCurrentStatus);
            // Saves the layout's own status colours before any bind changes them; onBindViewHolder
            // puts these back for every status except 7.
            statusColor = orderStatus.getTextColors();
            viewDetail = (Button) itemView.findViewById(R.id.viewDetail);
            stepperView = (HorizontalStepView) itemView.findViewById(R.id.step_view);
        }
    }
}
